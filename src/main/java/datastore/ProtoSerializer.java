package datastore;

import androidx.datastore.core.CorruptionException;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

/**
 * Both reads and writes take a Continuation in the Kotlin coroutine style. readFrom declares
 * CorruptionException and InvalidProtocolBufferException.
 */
public interface ProtoSerializer {

    Object getDefaultValue();

    Object readFrom(InputStream inputStream, Continuation continuation) throws CorruptionException, InvalidProtocolBufferException;

    Object writeTo(Object obj, OutputStream outputStream, Continuation continuation);
}
