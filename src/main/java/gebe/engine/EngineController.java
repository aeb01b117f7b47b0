/*
 * Declares an empty package-private class with no fields or methods.
 */
package gebe.engine;

class EngineController {
}
