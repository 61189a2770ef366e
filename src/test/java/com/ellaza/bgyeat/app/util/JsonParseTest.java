/*
 * Checks that parseJsonToList builds SellerBean objects: getSid() on the second element works and
 * reads 5 only if the elements really are that class.
 */
package com.ellaza.bgyeat.app.util;

import static org.junit.Assert.assertEquals;

import com.ellaza.bgyeat.app.bean.SellerBean;

import org.junit.Test;

import java.util.List;

/** The JSON list parser hands back entities of the class asked for. */
public class JsonParseTest {

	@Test
	public void listElementsAreEntities() {
		List<SellerBean> list = JsonParse.parseJsonToList(SellerBean.class, "[{\"sid\":3},{\"sid\":5}]");
		assertEquals(5, list.get(1).getSid());
	}
}
