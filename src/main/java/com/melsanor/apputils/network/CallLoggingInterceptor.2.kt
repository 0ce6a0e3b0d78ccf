package com.melsanor.apputils.network
