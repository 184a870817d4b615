/*
 * Empty item type used as the element of the index grid's data list.
 */
package com.qualevo.latte_ec.main.index;

public class IndexXianzhiListsBean {
}
