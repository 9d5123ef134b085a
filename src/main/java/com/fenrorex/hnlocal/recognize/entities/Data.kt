/*
 * Holds a piece of text linked to an audio_id, with integer stime and etime values and timestamp
 * strings.
 */
package com.fenrorex.hnlocal.recognize.entities

data class Data(
                 val audio_id:String,
                 val create_time:String,
                 val etime:Int,
                 val id:String,
                 val stime:Int,
                 val text:String,
                 val update_time:String)
