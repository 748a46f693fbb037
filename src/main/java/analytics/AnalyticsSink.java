package analytics;

/**
 * An optional analytics backend the activity may offer to the Sugar bridge; none is offered.
 */
public interface AnalyticsSink {
}
