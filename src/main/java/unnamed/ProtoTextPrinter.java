/*
 * Renders a protobuf-style message as indented text by reflection. printMessage sorts the class's
 * declared methods into setters, has-methods and getters. It decides for each getter whether the
 * field is a list, a map or a plain field, and whether it is present, then calls printField.
 * printField expands lists and maps per element and snake_cases the name. It prints the value as
 * an escaped string, a nested block, a key/value block or plain text, recursing into printMessage
 * for nested messages.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ProtoTextPrinter {
   /**
    * Filled with spaces once at class load, and only read afterwards as a source for appendIndent.
    */
   public static final char[] SPACES = new char[80];

   public static void printField(StringBuilder sb, int indent, String name, Object value) {
      char newline = '\n';
      int index;
      // A list or map prints one field per element, under the same name and indent. An empty one
      // prints nothing.
      if (value instanceof List) {
         Iterator iterator = ((List)value).iterator();

         while(iterator.hasNext()) {
            Object item = iterator.next();
            printField(sb, indent, name, item);
         }

      } else if (value instanceof Map) {
         Iterator iterator = ((Map)value).entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            printField(sb, indent, name, entry);
         }

      } else {
         sb.append(newline);
         appendIndent(indent, sb);
         // Field names are printed in snake_case.
         if (!name.isEmpty()) {
            StringBuilder str = new StringBuilder();
            str.append(Character.toLowerCase(name.charAt(0)));

            // An underscore goes before each later uppercase letter, so fooBarBaz becomes
            // foo_bar_baz. The first letter is only lowercased, and numeric names pass through
            // unchanged.
            for(index = 1; index < name.length(); ++index) {
               char c = name.charAt(index);
               if (Character.isUpperCase(c)) {
                  str.append("_");
               }

               c = Character.toLowerCase(c);
               str.append(c);
            }

            name = str.toString();
         }

         sb.append(name);
         if (value instanceof String) {
            sb.append(": \"");
            String text = (String) value;
            // Strings are encoded with Charsets2.CHARSET and escaped like ByteString values. An
            // empty string uses ByteString.EMPTY.
            ByteArrayString byteStr = (text.isEmpty()) ? ByteString.EMPTY : new ByteArrayString(text.getBytes(Charsets2.CHARSET));
            sb.append(TextEscaper.escape(byteStr));
            sb.append('"');
         } else if (value instanceof ByteString) {
            sb.append(": \"");
            sb.append(TextEscaper.escape((ByteString)value));
            sb.append('"');
         } else if (value instanceof MessageLite) {
            sb.append(" {");
            // Nested content goes two spaces deeper, and the closing brace returns to the outer
            // indent.
            printMessage((MessageLite)value, sb, indent + 2);
            sb.append("\n");
            appendIndent(indent, sb);
            sb.append("}");
         } else if (value instanceof Map.Entry) {
            index = indent + 2;
            sb.append(" {");
            Map.Entry entry = (Map.Entry)value;
            printField(sb, index, "key", entry.getKey());
            printField(sb, index, "value", entry.getValue());
            sb.append("\n");
            appendIndent(indent, sb);
            sb.append("}");
         } else {
            sb.append(": ");
            // Any other value, such as a number, boolean or enum, prints through its toString
            // after a colon.
            sb.append(value);
         }
      }
   }

   /**
    * Appends length spaces in chunks of at most 80, so 170 gives 80, 80 and 10. Zero or a negative
    * length appends nothing.
    */
   public static void appendIndent(int length, StringBuilder sb) {
      while(length > 0) {
         int chunk = 80;
         if (length <= 80) {
            chunk = length;
         }

         sb.append(SPACES, 0, chunk);
         length -= chunk;
      }

   }

   public static void printMessage(MessageLite message, StringBuilder sb, int indent) {
      HashSet<String> setters = new HashSet<>();
      HashMap<String, Method> hasMethods = new HashMap<>();
      // The TreeMap keeps getters sorted by name, so fields print in alphabetical order of getter
      // name, not declaration order.
      TreeMap<String, Method> getters = new TreeMap<>();
      Method[] methods = message.getClass().getDeclaredMethods();

      for (Method method : methods) {
         // Setters are recorded by name only. Has-methods and getters must also be public and take
         // no parameters.
         if (!Modifier.isStatic(method.getModifiers()) && method.getName().length() >= 3) {
            if (method.getName().startsWith("set")) {
               setters.add(method.getName());
            } else if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 0) {
               if (method.getName().startsWith("has")) {
                  hasMethods.put(method.getName(), method);
               } else if (method.getName().startsWith("get")) {
                  getters.put(method.getName(), method);
               }
            }
         }
      }

      for (Map.Entry<String, Method> entry : getters.entrySet()) {
         String fieldName = entry.getKey().substring(3);
         // getXxxList returning List prints as repeated field Xxx, later snake_cased.
         // OrBuilderList views and a bare getList are excluded.
         if (fieldName.endsWith("List") && !fieldName.endsWith("OrBuilderList") && !fieldName.equals("List")) {
            Method getter = entry.getValue();
            if (getter != null && getter.getReturnType().equals(List.class)) {
               printField(sb, indent, fieldName.substring(0, fieldName.length() - 4), MessageLite.invokeGetter(getter, message));
               continue;
            }
         }

         // Likewise getXxxMap returning Map, if public and not deprecated, prints under Xxx as
         // key/value blocks.
         if (fieldName.endsWith("Map") && !fieldName.equals("Map")) {
            Method getter = entry.getValue();
            if (getter != null && getter.getReturnType().equals(Map.class) && !getter.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(getter.getModifiers())) {
               printField(sb, indent, fieldName.substring(0, fieldName.length() - 3), MessageLite.invokeGetter(getter, message));
               continue;
            }
         }

         // Other getters count only with a matching setter. getXxxBytes is skipped when getXxx
         // exists, so a string field prints once rather than also as bytes.
         if (setters.contains("set" + fieldName) && (!fieldName.endsWith("Bytes") || !getters.containsKey("get" + fieldName.substring(0, fieldName.length() - 5)))) {
            Method getter = entry.getValue();
            Method hasMethod = hasMethods.get("has" + fieldName);
            if (getter != null) {
               Object value = MessageLite.invokeGetter(getter, message);
               // Without a has-method, a field counts as set when it differs from its default.
               boolean present;
               if (hasMethod == null) {
                  if (value instanceof Boolean) {
                     present = (Boolean)value;
                  } else if (value instanceof Integer) {
                     present = (Integer)value != 0;
                  } else if (value instanceof Float) {
                     // Raw bits are compared, so -0.0 counts as present while +0.0 does not.
                     present = Float.floatToRawIntBits((Float)value) != 0;
                  } else if (value instanceof Double) {
                     present = Double.doubleToRawLongBits((Double)value) != 0L;
                  } else if (value instanceof String) {
                     present = !value.equals("");
                  } else if (value instanceof ByteString) {
                     present = !value.equals(ByteString.EMPTY);
                  } else if (value instanceof BinaryMessage) {
                     present = value != (MessageLite)((MessageLite)(BinaryMessage)value).j(6);
                  } else {
                     // Enums are absent at ordinal 0. Any other unmatched type, including Long,
                     // counts as present.
                     present = !(value instanceof Enum && ((Enum)value).ordinal() == 0);
                  }
               } else {
                  present = (Boolean)MessageLite.invokeGetter(hasMethod, message);
               }

               if (present) {
                  printField(sb, indent, fieldName, value);
               }
            }
         }
      }

      UnknownFieldSet unknownFields = message.unknownFields;
      if (unknownFields != null) {
         for(int i = 0; i < unknownFields.count; ++i) {
            // Unknown fields print under their field number, the tag shifted right by 3, so tag 26
            // prints as 3.
            printField(sb, indent, String.valueOf(unknownFields.tags[i] >>> 3), unknownFields.values[i]);
         }
      }

   }

   static {
      Arrays.fill(SPACES, ' ');
   }
}
