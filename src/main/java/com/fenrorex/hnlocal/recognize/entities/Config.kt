/*
 * Declares a class with no fields, so instances carry no data and compare by identity.
 */
package com.fenrorex.hnlocal.recognize.entities

class Config
