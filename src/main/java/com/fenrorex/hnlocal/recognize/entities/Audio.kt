/*
 * Holds one audio record as an immutable value; equality covers all eleven fields, so two records
 * are equal only when they share the same Config instance.
 */
package com.fenrorex.hnlocal.recognize.entities

data class Audio(val audiosource_id :String,
                 val config: Config,
                 val create_time:String,
                 val duration:Int,
                 val id:String,
                 val key:String,
                 val name:String,
                 val retry_attempt:Int,
                 val status:Int,
                 val update_time:String,
                 val user_id:String)
