package datastore;

import com.google.protobuf.A_2;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

/**
 * Both reads and writes take a Continuation in the Kotlin coroutine style. readFrom declares
 * SerializationException and A_2.
 */
public interface ProtoSerializer {

    Object getDefaultValue();

    Object readFrom(InputStream inputStream, Continuation continuation) throws SerializationException, A_2;

    Object writeTo(Object obj, OutputStream outputStream, Continuation continuation);
}
