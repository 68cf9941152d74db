// Part of the Firebase Realtime Database stand-in (firebase-database is not served): turns the
// values written into tree data (model objects by their public getters and fields) and tree data
// back into plain values or into model classes (by their setters and public fields).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CustomClassMapper {

    /** Tree data of a value: null for nothing or an empty map, else a leaf or a sorted map. */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> entries = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Any key is turned into a String here, where Firebase's own mapper throws for a
                // map whose keys are not strings.
                entries.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                entries.put(String.valueOf(i), list.get(i));
            }
        } else {
            entries = properties(value);
        }
        TreeMap<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            Object child = toData(e.getValue());
            if (child != null) {
                node.put(e.getKey(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** Tree data as plain Java: maps become HashMaps, or ArrayLists when their keys are 0..n-1. */
    static Object plain(Object data) {
        if (!(data instanceof Map)) {
            return data;
        }
        Map<String, Object> children = FirebaseDatabase.children(data);
        // A list comes back only when the keys are exactly 0..n-1, while Firebase's client also
        // turns mostly filled integer keys with gaps into a list padded with nulls.
        boolean isList = true;
        int index = 0;
        for (String key : children.keySet()) {
            isList &= key.equals(String.valueOf(index++));
        }
        if (isList) {
            List<Object> list = new ArrayList<>();
            for (Object child : children.values()) {
                list.add(plain(child));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            map.put(e.getKey(), plain(e.getValue()));
        }
        return map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromData(Object data, Type type) {
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (data == null || c == Object.class) {
            return plain(data);
        }
        if (c == String.class && data instanceof String
                || (c == Boolean.class || c == boolean.class) && data instanceof Boolean) {
            return data;
        }
        if (data instanceof Number) {
            Number n = (Number) data;
            // intValue() cuts a long outside int range without a word, where Firebase's mapper
            // throws for it.
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
        }
        if (c.isEnum() && data instanceof String) {
            return Enum.valueOf((Class<Enum>) c, (String) data);
        }
        // Raw Map and List classes are taken here, while Firebase's getValue(Class) throws for a
        // class with type parameters and asks for a GenericTypeIndicator.
        if (Map.class.isAssignableFrom(c) && data instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : FirebaseDatabase.children(data).entrySet()) {
                map.put(e.getKey(), fromData(e.getValue(), typeArgument(type, 1)));
            }
            return map;
        }
        if (List.class.isAssignableFrom(c) && plain(data) instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object child : FirebaseDatabase.children(data).values()) {
                list.add(fromData(child, typeArgument(type, 0)));
            }
            return list;
        }
        if (data instanceof Map && !c.isPrimitive() && !c.getName().startsWith("java.")) {
            return toBean(FirebaseDatabase.children(data), c);
        }
        // Firebase throws its DatabaseException for this, so code that catches DatabaseException
        // does not see this IllegalArgumentException.
        throw new IllegalArgumentException("Failed to convert a value of type " + data.getClass().getName() + " to " + c.getName());
    }

    private static Type typeArgument(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }

    private static Object toBean(Map<String, Object> children, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            // A child with no setter or public field is skipped silently, without the warning
            // Firebase logs when the class lacks @IgnoreExtraProperties.
            for (Map.Entry<String, Object> e : children.entrySet()) {
                Method setter = setter(c, e.getKey());
                Field field = publicField(c, e.getKey());
                if (setter != null) {
                    setter.invoke(bean, fromData(e.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(bean, fromData(e.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not map a value into " + c.getName(), e);
        }
    }

    private static Method setter(Class<?> c, String property) {
        for (Method m : c.getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())
                    && property.equals(decapitalize(m.getName().substring(3)))) {
                return m;
            }
        }
        return null;
    }

    private static Field publicField(Class<?> c, String name) {
        try {
            Field f = c.getField(name);
            return Modifier.isStatic(f.getModifiers()) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** The public non-static fields and getters (getX, isX) of a model object, by property name. */
    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            for (Field f : bean.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    properties.put(f.getName(), f.get(bean));
                }
            }
            for (Method m : bean.getClass().getMethods()) {
                String name = m.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && m.getParameterTypes().length == 0
                        && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class
                        && (prefix == 3 || m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    properties.put(decapitalize(name.substring(prefix)), m.invoke(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not read the properties of " + bean.getClass().getName(), e);
        }
        return properties;
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
