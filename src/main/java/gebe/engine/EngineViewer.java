package gebe.engine;

import javax.swing.JPanel;

/**  
 * Panel that registers itself as a viewer of its model.
 */
public class EngineViewer<MODEL extends EngineModel> extends JPanel implements EngineViewerInterface {

	private static final long serialVersionUID = 1L;

	protected MODEL model;

	public EngineViewer(){

	}

	/**
	 * The argument is ignored; the model stays null until setModel is called.
	 */
	public EngineViewer(MODEL model){

	}
	
	@Override
    public String toString() {
		return String.format("EngineViewer %s [model=%s]", this.getClass().getName(), model);		
	}

	/**  
	 * this will be override with other sub class
	 * @see gebe.engine.EngineViewerInterface#modelChanged(gebe.engine.EngineModel)
	 */
	@Override
	public void modelChanged(EngineModel model) {

	}

	@Override
	public void setModel(EngineModel model) {

		if(this.model != null){
			// Setting the same model again keeps the existing registration.
			if(this.model.equals(model)){
				return;
			}
			this.model.removeEngineViewListener(this);
		}

		// The cast is unchecked, so a model of another type is not rejected here.
		this.model = (MODEL) model;

		if(this.model != null){
			this.model.addEngineViewListener(this);
		}

	}

	public MODEL getModel() {
		return model;
	}

	/**
	 * Unregisters from the current model.
	 */
	public void dispose() {
		setModel(null);
	}

}
