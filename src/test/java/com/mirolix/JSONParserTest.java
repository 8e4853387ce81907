/*
 * Checks that JSONParser returns null for a request the API answers with 404 (api=none is not a
 * known call). Also checks that encodeURL turns null into an empty string and form-encodes spaces
 * and ampersands.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JSONParserTest extends AppTest {
	@Test
	public void failedFetchGivesNullAndValuesAreEncoded() {
		assertNull(new JSONParser().getJSONFromUrl("http://www.mirolix.com/?api=none"));
		assertEquals("", JSONParser.encodeURL(null));
		assertEquals("New+York+%26+Co", JSONParser.encodeURL("New York & Co"));
	}
}
