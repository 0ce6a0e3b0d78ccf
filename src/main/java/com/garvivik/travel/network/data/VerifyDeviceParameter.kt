/*
 * Pairs a device identifier with its verification code as two strings.
 */
package com.garvivik.travel.network.data

data class VerifyDeviceParameter(
  val deviceId: String,
  val verificationCode: String
)
