/*
 * Exposes stored data as a Flow and updates it through a transform that takes a Continuation.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

public interface DataStore {

    Flow getData();

    Object updateData(Function2 transform, Continuation continuation);
}
