package com.mt.airad;

import java.lang.reflect.Field;

/**
 * Sets a field by name, private ones included, looking on the object's class and then on each
 * superclass.
 */
public class FieldReflector {
  /**
   * Returns true if the field was found and set, false otherwise.
   */
  public static boolean setFieldValue(Object target, String fieldName, Object value) {
    // getDeclaredField sees only this class's own fields, so inherited ones need the walk up.
    for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
      try {
        Field field = type.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
        return true;
      } catch (NoSuchFieldException e) {
        // look on the superclass
      } catch (Exception e) {
        // A field that is found but rejects the value ends the search; superclasses are not tried.
        return false;
      }
    }
    return false;
  }
}
