package com.evdedex.infra.utils;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionsUtil {

    public interface Predicate {
        boolean evaluate(Object object);
    }

    /**
     * @return a new list of the items the predicate accepts, in their order
     */
    public static ArrayList filter(ArrayList list, Predicate predicate) {
        ArrayList result = new ArrayList();
        for (Object item : list) {
            if (predicate.evaluate(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
