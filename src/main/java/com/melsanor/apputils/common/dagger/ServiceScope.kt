package com.melsanor.apputils.common.dagger

import javax.inject.Scope

/** [Scope] annotation for things which have the lifetime of a service */
@Scope
@Retention(AnnotationRetention.SOURCE)
annotation class ServiceScope
