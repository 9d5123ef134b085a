/*
 * Stand-in for the httplogger library (com.cjj.httplogger), which no registry serves.
 */
package com.cjj.httplogger

object CodeUtils {
    /**
     * The caller's place in the code: class.method(file:line).
     */
    @JvmStatic
    fun getCodeLine(): String {
        val caller = Throwable().stackTrace[1]
        return "${caller.className}.${caller.methodName}(${caller.fileName}:${caller.lineNumber})"
    }
}
