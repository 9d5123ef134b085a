/*
 * Holds one page of query results plus paging counts and the next page number.
 */
package com.fenrorex.hnlocal.recognize.entities

data class VIResponseEntityByText(
    val data: List<Data>,
    val has_more: Boolean,
    val next_page: Int,
    val total_item: Int,
    val total_page: Int
)
