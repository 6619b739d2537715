/*
 * Stand-in for Realm Java's io.realm.RealmQuery: conditions on fields (read by reflection),
 * combined with AND, or()/groups and not(), over a stored class, a RealmList or RealmResults.
 * A field name may be a path through links: "town.id" follows an object link, and
 * "townIds.value" matches when any element of the list townIds has that value.
 */
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    private final Realm realm;               // null for a query over a plain RealmList
    private final Class<E> clazz;            // null unless over a stored class
    private final Supplier<Object[]> source; // the objects the query filters
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private Comparator<Object> order;

    private RealmQuery(Realm realm, Class<E> clazz, Supplier<Object[]> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group(false));
    }

    static <E> RealmQuery<E> overTable(Realm realm, Class<E> clazz) {
        return new RealmQuery<>(realm, clazz, () -> realm.store.rows(clazz));
    }

    static <E> RealmQuery<E> overItems(Realm realm, Supplier<Object[]> items) { return new RealmQuery<>(realm, null, items); }

    /** Conditions joined by AND; or() starts the next alternative. */
    private static final class Group {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        final boolean negate;

        Group(boolean negate) {
            this.negate = negate;
            alternatives.add(new ArrayList<>());
        }

        Predicate<Object> compile() {
            List<List<Predicate<Object>>> copy = new ArrayList<>();
            for (List<Predicate<Object>> all : alternatives) copy.add(new ArrayList<>(all));
            return o -> copy.stream().anyMatch(all -> all.stream().allMatch(p -> p.test(o))) != negate;
        }
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Predicate<Object> p = negateNext ? condition.negate() : condition;
        negateNext = false;
        List<List<Predicate<Object>>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(p);
        return this;
    }

    /** A condition met when any value reached through the path passes test. */
    private RealmQuery<E> condition(String path, Predicate<Object> test) {
        String[] steps = path.split("\\.");
        if (clazz != null) checkPath(clazz, steps);
        return add(o -> anyValue(o, steps, 0, test));
    }

    private static void checkPath(Class<?> c, String[] steps) {
        for (int i = 0; i < steps.length - 1; i++) {
            Field f = RealmStore.field(c, steps[i]);
            Type t = f.getGenericType();
            c = List.class.isAssignableFrom(f.getType()) && t instanceof ParameterizedType
                    && ((ParameterizedType) t).getActualTypeArguments()[0] instanceof Class
                    ? (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0] : f.getType();
        }
        RealmStore.field(c, steps[steps.length - 1]);
    }

    private static boolean anyValue(Object o, String[] steps, int i, Predicate<Object> test) {
        Object v = RealmStore.get(RealmStore.field(o.getClass(), steps[i]), o);
        if (i == steps.length - 1) return test.test(v);
        if (v instanceof List) return ((List<?>) v).stream().anyMatch(item -> item != null && anyValue(item, steps, i + 1, test));
        return v != null && anyValue(v, steps, i + 1, test);
    }

    private static Object firstValue(Object o, String[] steps) {
        Object v = o;
        for (int i = 0; i < steps.length && v != null; i++) v = RealmStore.get(RealmStore.field(v.getClass(), steps[i]), v);
        return v;
    }

    /**
     * A String or Boolean value on a numeric field, or the reverse, never matches and raises no
     * error; Realm rejects such a mismatch with IllegalArgumentException as the condition is
     * added.
     */
    private RealmQuery<E> equal(String field, Object value) { return condition(field, v -> RealmStore.same(v, value)); }

    private RealmQuery<E> notEqual(String field, Object value) { return condition(field, v -> !RealmStore.same(v, value)); }

    private RealmQuery<E> anyOf(String field, Object[] values) {
        List<Object> options = new ArrayList<>(Arrays.asList(values));
        return condition(field, v -> options.stream().anyMatch(x -> RealmStore.same(v, x)));
    }

    /** sign: the wanted sign of compare(field value, bound). */
    private RealmQuery<E> range(String field, Object bound, int sign) {
        // On a field that is neither numeric nor of the bound's class, compare throws
        // IllegalArgumentException only once the results are read, not as the condition is added
        // as in Realm.
        return condition(field, v -> v != null && Integer.signum(RealmStore.compare(v, bound)) == sign);
    }

    public RealmQuery<E> equalTo(String field, String value) { return equal(field, value); }
    public RealmQuery<E> equalTo(String field, Boolean value) { return equal(field, value); }
    public RealmQuery<E> equalTo(String field, Integer value) { return equal(field, value); }
    public RealmQuery<E> equalTo(String field, Long value) { return equal(field, value); }
    public RealmQuery<E> equalTo(String field, Double value) { return equal(field, value); }

    public RealmQuery<E> notEqualTo(String field, String value) { return notEqual(field, value); }
    public RealmQuery<E> notEqualTo(String field, Boolean value) { return notEqual(field, value); }
    public RealmQuery<E> notEqualTo(String field, Integer value) { return notEqual(field, value); }
    public RealmQuery<E> notEqualTo(String field, Long value) { return notEqual(field, value); }
    public RealmQuery<E> notEqualTo(String field, Double value) { return notEqual(field, value); }

    /** An empty array matches nothing. */
    public RealmQuery<E> in(String field, String[] values) { return anyOf(field, values); }
    public RealmQuery<E> in(String field, Integer[] values) { return anyOf(field, values); }
    public RealmQuery<E> in(String field, Long[] values) { return anyOf(field, values); }

    public RealmQuery<E> greaterThan(String field, int value) { return range(field, value, 1); }
    public RealmQuery<E> greaterThan(String field, long value) { return range(field, value, 1); }
    public RealmQuery<E> greaterThan(String field, double value) { return range(field, value, 1); }
    public RealmQuery<E> lessThan(String field, int value) { return range(field, value, -1); }
    public RealmQuery<E> lessThan(String field, long value) { return range(field, value, -1); }
    public RealmQuery<E> lessThan(String field, double value) { return range(field, value, -1); }

    public RealmQuery<E> isNull(String field) { return condition(field, v -> v == null); }

    public RealmQuery<E> isNotNull(String field) { return condition(field, v -> v != null); }

    /** Negates the next condition or group. */
    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> or() {
        List<List<Predicate<Object>>> alternatives = groups.peek().alternatives;
        if (alternatives.get(alternatives.size() - 1).isEmpty()) throw new IllegalStateException("Missing left-hand side of OR");
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new IllegalStateException("endGroup() without a matching beginGroup()");
        return add(groups.pop().compile());
    }

    public RealmQuery<E> sort(String field) { return sort(field, Sort.ASCENDING); }

    /** Later sort() calls order only what earlier ones leave equal. */
    public RealmQuery<E> sort(String field, Sort sort) {
        String[] steps = field.split("\\.");
        if (clazz != null) checkPath(clazz, steps);
        Comparator<Object> by = (a, b) -> RealmStore.compare(firstValue(a, steps), firstValue(b, steps));
        if (sort == Sort.DESCENDING) by = by.reversed();
        order = order == null ? by : order.thenComparing(by);
        return this;
    }

    /** Live results: they re-run this query (as it is now) when the store changes. */
    public RealmResults<E> findAll() {
        if (realm != null) realm.checkOpen();
        if (groups.size() != 1) throw new IllegalStateException("Missing endGroup()");
        Predicate<Object> filter = groups.peek().compile();
        Comparator<Object> sortOrder = order;
        return new RealmResults<>(realm, clazz != null, () -> run(filter, sortOrder));
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() { return findAll().size(); }

    @SuppressWarnings("unchecked")
    private List<E> run(Predicate<Object> filter, Comparator<Object> sortOrder) {
        List<Object> out = new ArrayList<>();
        for (Object o : source.get()) if (o != null && filter.test(o)) out.add(o);
        if (sortOrder != null) out.sort(sortOrder);
        return (List<E>) out;
    }
}
