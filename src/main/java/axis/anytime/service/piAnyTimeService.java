package axis.anytime.service;

/**
 * The AnyTime service a client may be bound to; every caller passes null.
 */
public interface piAnyTimeService {
}
