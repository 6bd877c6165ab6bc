/*
 * Marker type that adds nothing to the javax.inject Provider it extends.
 */
package di;

import javax.inject.Provider;

public interface Factory extends Provider {}
