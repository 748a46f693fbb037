/*
 * Checked exception base that never records a stack trace; IN_TEST_MODE is fixed at class load by
 * whether the surefire test class path property is set.
 */
package barcode;

public abstract class StacklessException extends Exception {

  protected static final boolean IN_TEST_MODE =
      System.getProperty("surefire.test.class.path") != null;

  protected static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

  StacklessException() {}

  /**
   * Skips capturing the stack trace.
   *
   * @return null
   */
  @Override
  public final synchronized Throwable fillInStackTrace() {
    return null;
  }

}
