// Part of the Cloud Firestore stand-in (firebase-firestore is not served here): maps model objects
// to stored documents and back the way the SDK's class mapper does. Properties are public getters
// (getX/isX, leading capitals lowercased: getIsSynced -> isSynced) and public fields; they are set
// through a setter or a field of that name (private ones too); unknown fields are ignored.
// Stored values: null, Boolean, Long, Double, String, Date, List, Map<String, Object>.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converts app values and model objects to stored documents and back by reflection. write
 * serializes, and toBean and read deserialize. Each class's properties are cached in PROPERTIES,
 * and copy gives readers their own maps, lists and dates.
 */
final class Mapper {
    private Mapper() {}

    private static final class Property {
        String name;
        Method getter, setter;
        Field field;
        boolean documentId, serverTimestamp;

        Object get(Object bean) throws ReflectiveOperationException {
            return getter != null ? getter.invoke(bean) : field.get(bean);
        }

        void set(Object bean, Object value) throws ReflectiveOperationException {
            Type type = setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType();
            Object v = read(value, type);
            if (v == null && type instanceof Class && ((Class<?>) type).isPrimitive()) return;
            if (setter != null) setter.invoke(bean, v); else field.set(bean, v);
        }
    }

    private static final Map<Class<?>, List<Property>> PROPERTIES = new ConcurrentHashMap<>();

    /**
     * The stored form of a value the app hands in. old is the stored value it replaces (for
     * FieldValue.increment), now the write time for null @ServerTimestamp properties.
     */
    static Object write(Object o, Object old, Date now) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        // Short and Byte are stored as Long here, and on the next line any other Number is stored
        // as a Double. The Firestore SDK rejects such number types and asks for an int, long,
        // float or double.
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte) return ((Number) o).longValue();
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Date) return new Date(((Date) o).getTime());
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof FieldValue) return ((FieldValue) o).apply(old);
        Map<String, Object> out = new LinkedHashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new IllegalArgumentException("Maps with non-string keys are not supported");
                out.put((String) e.getKey(), write(e.getValue(), field(old, (String) e.getKey()), now));
            }
            return out;
        }
        // Any Collection, including a Set, is written as a list in this stub, whereas the SDK
        // serializes only Lists.
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object e : (Collection<?>) o) list.add(write(e, null, now));
            return list;
        }
        try {
            for (Property p : properties(o.getClass())) {
                if (p.documentId) continue;
                Object v = p.get(o);
                // A null @ServerTimestamp property gets the client's clock here. The SDK instead
                // sends a server-timestamp sentinel that the server fills in on commit.
                out.put(p.name, v == null && p.serverTimestamp ? now : write(v, field(old, p.name), now));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    private static Object field(Object map, String key) {
        return map instanceof Map ? ((Map<?, ?>) map).get(key) : null;
    }

    /** A document's fields as an instance of c, with the @DocumentId property set to id. */
    static <T> T toBean(Map<String, Object> data, Class<T> c, String id) {
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Property p : properties(c)) {
                if (p.documentId && id != null) p.set(bean, id);
                else if (!p.documentId && data.containsKey(p.name)) p.set(bean, data.get(p.name));
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A stored value converted to the type of the property that receives it. */
    static Object read(Object v, Type t) {
        if (t instanceof WildcardType) t = ((WildcardType) t).getUpperBounds()[0];
        if (t instanceof TypeVariable) t = Object.class;
        Type[] args = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments() : new Type[] {Object.class, Object.class};
        Class<?> c = (Class<?>) (t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t);
        if (v == null) return null;
        if (c == Object.class) return copy(v);
        if (c == String.class || c == Boolean.class || c == boolean.class || c == Date.class) {
            if (!(c == boolean.class ? Boolean.class : c).isInstance(v)) throw cannot(v, c);
            return c == Date.class ? copy(v) : v;
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(v instanceof Number)) throw cannot(v, c);
            Number n = (Number) v;
            // Out-of-range values are narrowed silently here, so a stored 3000000000 becomes a
            // wrapped int. The SDK throws for numbers outside the 32-bit range.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            return n.doubleValue();
        }
        if (c.isEnum()) {
            if (!(v instanceof String)) throw cannot(v, c);
            return enumValue(c, (String) v);
        }
        // Properties of any Collection type are filled here, while the SDK supports only
        // List-typed properties.
        if (Collection.class.isAssignableFrom(c)) {
            if (!(v instanceof List)) throw cannot(v, c);
            List<Object> list = new ArrayList<>();
            for (Object e : (List<?>) v) list.add(read(e, args[0]));
            return list;
        }
        if (!(v instanceof Map)) throw cannot(v, c);
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) v;
        if (!Map.class.isAssignableFrom(c)) return toBean(m, c, null);
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), read(e.getValue(), args[1]));
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class c, String name) {
        return Enum.valueOf(c, name);
    }

    private static RuntimeException cannot(Object v, Class<?> c) {
        return new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + v.getClass().getName() + " to " + c.getSimpleName());
    }

    /** A deep copy of a stored value (Maps, Lists and Dates are copied). */
    static Object copy(Object v) {
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object e : (List<?>) v) list.add(copy(e));
            return list;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
            return m;
        }
        return v;
    }

    private static List<Property> properties(Class<?> c) {
        List<Property> cached = PROPERTIES.get(c);
        if (cached != null) return cached;
        Map<String, Property> ps = new LinkedHashMap<>();
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if ((n.startsWith("get") || n.startsWith("is")) && m.getParameterTypes().length == 0 && m.getReturnType() != void.class
                    && !Modifier.isStatic(m.getModifiers()) && !m.isBridge() && m.getDeclaringClass() != Object.class) {
                property(ps, name(n)).getter = m;
            }
        }
        for (Field f : c.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) property(ps, f.getName()).field = f;
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                Property p = m.getName().startsWith("set") ? ps.get(name(m.getName())) : null;
                if (p != null && p.setter == null && m.getParameterTypes().length == 1 && m.getReturnType() == void.class
                        && !Modifier.isStatic(m.getModifiers()) && !m.isBridge()) {
                    m.setAccessible(true);
                    p.setter = m;
                }
            }
            for (Field f : k.getDeclaredFields()) {
                Property p = ps.get(f.getName());
                if (p != null && p.field == null && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    p.field = f;
                }
            }
        }
        List<Property> list = new ArrayList<>();
        for (Property p : ps.values()) {
            for (java.lang.reflect.AccessibleObject a : new java.lang.reflect.AccessibleObject[] {p.getter, p.setter, p.field}) {
                if (a == null) continue;
                p.documentId |= a.isAnnotationPresent(DocumentId.class);
                p.serverTimestamp |= a.isAnnotationPresent(ServerTimestamp.class);
            }
            list.add(p);
        }
        PROPERTIES.put(c, list);
        return list;
    }

    private static Property property(Map<String, Property> ps, String name) {
        Property p = ps.get(name);
        if (p == null) {
            p = new Property();
            p.name = name;
            ps.put(name, p);
        }
        return p;
    }

    /** getLast_token -> last_token, getIsSynced -> isSynced, isStats_enable -> stats_enable, getURL -> url. */
    private static String name(String method) {
        char[] ch = method.substring(method.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < ch.length && Character.isUpperCase(ch[i]); i++) ch[i] = Character.toLowerCase(ch[i]);
        return new String(ch);
    }
}
