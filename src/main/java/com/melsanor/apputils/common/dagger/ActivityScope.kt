package com.melsanor.apputils.common.dagger

import javax.inject.Scope

/** [Scope] annotation for things which have the lifetime of an activity */
@Scope
@Retention(AnnotationRetention.SOURCE)
annotation class ActivityScope
