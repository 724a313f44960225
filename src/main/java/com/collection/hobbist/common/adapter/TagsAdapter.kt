/*
 * Declares TagsAdapter as an empty class with no members or supertype.
 */
package com.collection.hobbist.common.adapter

class TagsAdapter
