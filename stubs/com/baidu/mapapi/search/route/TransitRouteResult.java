// Stand-in for the Baidu maps SDK's transit route search result (com.baidu.mapapi.search.route.TransitRouteResult).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
