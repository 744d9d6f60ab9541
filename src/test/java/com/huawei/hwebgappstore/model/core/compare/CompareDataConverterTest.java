/*
 * Feeds CompareDataConverter product maps built the way the comparison answer arrives. Each
 * product holds groups under "subList"; a group has dDocCode, dDocTitle and its own "subList" of
 * parameters; a parameter has code, name and value. Three checks cover the left-hand titles, the
 * values per product keyed by parameter code, and the merged advantages.
 */
package com.huawei.hwebgappstore.model.core.compare;

import static org.junit.Assert.assertEquals;

import com.huawei.hwebgappstore.model.entity.AdvantageBean;
import com.huawei.hwebgappstore.model.entity.CompareResultLeftTitle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comparison answer turned into the table: the row titles come from the first product (each
 * group before its parameters, unnamed ones left out), each product's values by parameter code
 * with an empty value or a dash shown as "-", and the advantages without repeats or empty ones.
 */
public class CompareDataConverterTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own converter.
     */
    private final CompareDataConverter converter = new CompareDataConverter();

    @Test
    public void titlesComeFromTheFirstProductGroupsBeforeTheirParameters() {
        // The first product has a titled group with one named and one unnamed parameter, and an
        // untitled group with "Power supply"; the second product's group should not appear.
        List<Map<String, Object>> products = Arrays.asList(
                product(group("G1", "Ports", value("ge", "GE ports", "24"), value("x", "", "1")),
                        group("G2", "", value("watt", "Power supply", "150 W"))),
                product(group("G9", "Other", value("y", "Only in the second", "1"))));

        List<String> titles = new ArrayList<>();
        for (CompareResultLeftTitle title : converter.buildTitles(products)) {
            titles.add((title.isGroup() ? "# " : "") + title.getTitle());
        }

        // "x" is dropped for its empty name; G2 gets no group row for its empty title, but its
        // named parameter is kept.
        assertEquals(Arrays.asList("# Ports", "GE ports", "Power supply"), titles);
    }

    @Test
    public void valuesByCodeWithEmptyAndDashShownAsHyphen() {
        List<Map<String, String>> values = converter.flattenParameters(Arrays.asList(
                product(group("G1", "Ports", value("ge", "GE ports", "24"), value("poe", "PoE", ""))),
                product(group("G1", "Ports", value("ge", "GE ports", "48"), value("poe", "PoE", "\u2014")))));

        // Values are keyed by parameter code, one map per product in input order.
        assertEquals("24", values.get(0).get("ge"));
        assertEquals("-", values.get(0).get("poe"));
        assertEquals("48", values.get(1).get("ge"));
        // Both the empty value and the em dash become "-".
        assertEquals("-", values.get(1).get("poe"));
    }

    @Test
    public void advantagesWithoutRepeatsOrEmptyOnes() {
        // A product with no groups; only its advantages matter here.
        Map<String, Object> first = product();
        first.put("productAdvantages", new ArrayList<>(Arrays.asList(
                new AdvantageBean("CMP-S200", "CMP-S100", "More ports"),
                new AdvantageBean("CMP-S200", "CMP-S100", ""))));
        Map<String, Object> second = product();
        second.put("productAdvantages", new ArrayList<>(Arrays.asList(
                new AdvantageBean("CMP-S200", "CMP-S100", "More ports"),
                new AdvantageBean("CMP-S300", "CMP-S100", "Less power"))));

        List<String> advantages = new ArrayList<>();
        for (AdvantageBean advantage : converter.mergeAdvantages(Arrays.asList(first, second))) {
            advantages.add(advantage.getAdvantage());
        }

        // The repeated "More ports" appears once and the empty advantage is dropped, in order of
        // first appearance.
        assertEquals(Arrays.asList("More ports", "Less power"), advantages);
    }

    /**
     * Marks the generic varargs as not polluting the heap, which silences the compiler warning for
     * callers.
     */
    @SafeVarargs
    private static Map<String, Object> product(Map<String, Object>... groups) {
        Map<String, Object> product = new HashMap<>();
        product.put("subList", new ArrayList<>(Arrays.asList(groups)));
        return product;
    }

    @SafeVarargs
    private static Map<String, Object> group(String code, String title, Map<String, Object>... values) {
        Map<String, Object> group = new HashMap<>();
        group.put("dDocCode", code);
        group.put("dDocTitle", title);
        group.put("subList", new ArrayList<>(Arrays.asList(values)));
        return group;
    }

    private static Map<String, Object> value(String code, String name, String value) {
        Map<String, Object> item = new HashMap<>();
        item.put("code", code);
        item.put("name", name);
        item.put("value", value);
        return item;
    }
}
