/*
 * Marker type that adds no members to Serializable, so implementers can be serialized through it.
 */
package unnamed;

import java.io.Serializable;

public interface Persistable extends Serializable {



}
