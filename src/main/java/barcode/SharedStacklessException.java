package barcode;

/**
 * A shared {@link StacklessException} instance; a new one is created only in test mode.
 */
public final class SharedStacklessException extends StacklessException {

  /**
   * Built once in the static block below with an empty stack trace and reused for every throw
   * outside test mode.
   */
  private static final SharedStacklessException INSTANCE;
  static {
    INSTANCE = new SharedStacklessException();
    INSTANCE.setStackTrace(EMPTY_STACK_TRACE);
  }

  private SharedStacklessException() {}

  public static SharedStacklessException getInstance() {
    // Under test runs each call gets its own instance, so no state is shared between tests.
    if (IN_TEST_MODE) {
      return new SharedStacklessException();
    } else {
      return INSTANCE;
    }
  }

}
