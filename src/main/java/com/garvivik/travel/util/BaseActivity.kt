/*
 * Shared activity base type; it adds nothing beyond BonapputilsActivity.
 */
package com.garvivik.travel.util

import com.melsanor.apputils.appcompat.ui.BonapputilsActivity

abstract class BaseActivity : BonapputilsActivity()
