// Stand-in for the Facebook SDK's GraphResponse: no Facebook service here, so none is ever made.
package com.facebook;

public class GraphResponse {
}
