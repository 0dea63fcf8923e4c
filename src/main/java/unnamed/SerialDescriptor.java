/*
 * Pure query interface with no defaults; every implementation supplies all five answers.
 */
package unnamed;

import java.util.List;

/**
 * Describes the shape of a serialized value for the JSON writer: its name, kind, element names
 * and annotations.
 */
public interface SerialDescriptor {
    String getName();

    /** The kind (class, object, list, ...). */
    Object getContext();

    boolean isNullable();

    /**
     * Returns the name of the element at index within the described shape.
     */
    String getElementName(int index);

    List getAnnotations();
}
