package com.dorvenex.rkp.dbutils;

import org.apache.commons.dbutils.handlers.MapListHandler;

/**
 * Gives every row as a Map keyed by column label, in row order.
 */
public class ListMapResultSetHandler extends MapListHandler {
}
