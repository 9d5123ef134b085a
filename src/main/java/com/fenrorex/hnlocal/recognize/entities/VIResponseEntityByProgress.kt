/*
 * Holds one progress record as an immutable value: identifiers, time strings, an integer duration,
 * a retry attempt number and an integer status, plus a nested ConfigOfProgress and User.
 */
package com.fenrorex.hnlocal.recognize.entities

/**
 * Equality, hashCode, toString and copy are generated from all thirteen properties; each is a
 * non-null val, so none can hold null or be reassigned.
 */
data class VIResponseEntityByProgress(
                                      val audio_document_id:String,
                                      val audiosource_id:String,
                                      val config: ConfigOfProgress,
                                      val create_time:String,
                                      val duration:Int,
                                      val id:String,
                                      val key:String,
                                      val name:String,
                                      val retry_attempt:Int,
                                      val status:Int,
                                      val update_time:String,
                                      val user: User,
                                      val user_id:String)
