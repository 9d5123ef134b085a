/*
 * A class with no fields, so instances hold no data and compare only by identity.
 */
package com.fenrorex.hnlocal.recognize.entities

class ConfigOfProgress
