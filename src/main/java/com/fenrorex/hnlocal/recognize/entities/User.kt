/*
 * Pairs an email with an id as an immutable value compared field by field.
 */
package com.fenrorex.hnlocal.recognize.entities

data class User(val email:String,val id:String)
