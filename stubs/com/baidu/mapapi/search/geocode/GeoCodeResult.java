/* Stand-in for the Baidu map SDK's GeoCodeResult (outside code); no forward search is made. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
