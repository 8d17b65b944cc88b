/*
 * Stand-in for the outside Bluetooth LE library the app was written against; no registry serves
 * it. A small working replacement over Android's own Bluetooth API, with only the members the app
 * calls (see README.md).
 */
package app.kit.request;

/** Marks the app's request objects; it has no members. */
public interface IRequest {
}
