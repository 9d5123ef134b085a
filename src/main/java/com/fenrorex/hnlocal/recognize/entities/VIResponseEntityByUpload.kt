/*
 * Holds a list of Audio entries as a single response object.
 */
package com.fenrorex.hnlocal.recognize.entities

data class VIResponseEntityByUpload(val audios: List<Audio>)
