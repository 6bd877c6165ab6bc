package di;

import javax.inject.Provider;

public final class DoubleCheck implements Provider {
  /**
   * Sentinel distinct from any delegate result, so a null result still counts as computed and the
   * delegate is not called again.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider delegate;
  private volatile Object value = UNINITIALIZED;

  private DoubleCheck(Provider delegate) {
    this.delegate = delegate;
  }

  /**
   * Returns a {@link Provider} that caches the value of the given {@link Provider}. A
   * {@link DoubleCheck} is returned unchanged.
   */
  public static Provider wrap(Provider provider) {
    Preconditions.checkNotNull(provider);
    // Wrapping a DoubleCheck again would only add a second lock and cache, so it is returned as
    // is.
    if (!(provider instanceof DoubleCheck)) {
      return new DoubleCheck(provider);
    }
    else {
        return provider;
    }
  }

  /**
   * Accepts newValue while currentValue is unset or is the very same instance; two different
   * results for one scope throw.
   */
  public static Object resolve(Object currentValue, Object newValue) {
    if (currentValue != UNINITIALIZED && currentValue != newValue) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + currentValue
              + " & "
              + newValue
              + ". This is likely due to a "
              + "circular dependency.");
    }
    return newValue;
  }

  @Override
  public Object get() {
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = value;
        // Re-read under the lock: another thread may have stored the value since the unlocked
        // read.
        if (result == UNINITIALIZED) {
          value = result = resolve(value, delegate.get());
          /*
           * Null out the reference to the provider. We are never going to need it again, so we can
           * make it eligible for GC.
           */
          delegate = null;
        }
      }
    }
    return result;
  }
}
