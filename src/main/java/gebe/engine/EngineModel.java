/*
 * Base for observable models. A subclass calls modified() after a change; when
 * debug_EngineListener is on, this prints the calling method and then calls modelChanged on every
 * registered viewer in registration order. Each viewer is registered once. dispose calls
 * setModel(null) on each viewer, then clears and discards the list, so the model cannot be used
 * afterwards.
 */
package gebe.engine;

import java.util.ArrayList;
import java.util.List;

/**  
 * Model that notifies registered viewers when it changes.
 */
public class EngineModel {

	public static boolean debug_EngineListener = false;
	private List<EngineViewerInterface> listenerlist = new ArrayList<EngineViewerInterface>();
	
	protected void modified() {

		StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
		
		// first element: current call stack
		// second element: this function
		StackTraceElement e = stacktrace[2];

		// next: first caller outside of modified()
		int i = 0;
		// Starting at 1 skips the getStackTrace frame, and every frame named modified is passed
		// over, including overrides that call super; for [getStackTrace, modified, setX] the loop
		// stops at setX with i = 2.
		for (i = 1; i < stacktrace.length; i++) {
			if (!stacktrace[i].getMethodName().equals("modified")) {
				e = stacktrace[i];
				break;
			}
		}
		
		if (debug_EngineListener)
		System.out.printf("%20s . %s (%s:%d)[%d] : %s%n", e.getMethodName(), e.getClassName(), e.getFileName(), e.getLineNumber(),i, toString());

		this.fireModelChanged();
	}

	protected void fireModelChanged() {
		for (EngineViewerInterface view : listenerlist){
			if (debug_EngineListener)
			System.out.printf("EngineModel.fireModelChanged model=%s view=%s %n",toString(),view.toString());

			view.modelChanged(this);
		}
	}
	
	public void addEngineViewListener(EngineViewerInterface view){
		if(!listenerlist.contains(view)) {
			if (debug_EngineListener)
			System.out.printf("EngineModel.addListener model=%s view=%s %n",toString(),view.toString());
			listenerlist.add(view);
		}
	}

	public boolean removeEngineViewListener(EngineViewerInterface view){
		if (debug_EngineListener)
		System.out.printf("EngineModel.remListener model=%s view=%s %n",toString(),view.toString());
		return listenerlist.remove(view);
	}

	protected List<EngineViewerInterface> getEngineListenerList() {
		return listenerlist;
	}

	public void dispose() {
		// Runs from the end because an EngineViewer's setModel(null) removes that viewer from this
		// list, and walking backwards keeps the remaining indices valid.
		for (int i = getEngineListenerList().size()-1; i >= 0; i--)
			(getEngineListenerList().get(i)).setModel(null);
		listenerlist.clear();
		listenerlist = null;
	}

}
