/*
 * Contract for viewers: models call modelChanged on updates, and setModel attaches or detaches.
 */
package gebe.engine;

public interface EngineViewerInterface {
	void modelChanged(final EngineModel model);
	void setModel(EngineModel model);
}
