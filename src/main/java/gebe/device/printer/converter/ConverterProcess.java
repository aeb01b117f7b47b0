/*
 * Runs queued external converter commands one at a time on a single background SwingWorker and
 * shows their output in a console dialog. Callers add jobs with executeSW. The worker loop started
 * by execute pops each ProcessTask and starts its command as an OS process. It streams standard
 * output to the console character by character while another thread gathers standard error, then
 * asks the job's ConverterManager for the result and publishes the task. On the event thread,
 * process applies styles, text and results to the console and the font, and the skip, clear and
 * hide actions steer the worker through shared volatile flags.
 */
package gebe.device.printer.converter;

import gebe.GebeData;
import gebe.Utilities;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.SwingWorker;
import javax.swing.text.SimpleAttributeSet;

public class ConverterProcess {

	
	/**
	 * The one worker instance; a SwingWorker runs only once, so execute starts the service loop a
	 * single time and later jobs queue onto that loop.
	 */
	public static final ConsoleOutputWorker SERVICE = new ConsoleOutputWorker();
	
	public static final void execute() {
		SERVICE.execute();
	}
	
	public static ConsoleOutputWorker getInstance() { return SERVICE; }
	
	
	/*********************************************************************************************************************************************/
	
	private static final ConverterConsoleDialog console = new ConverterConsoleDialog("FontConverter");
	
	/** 
	 * put a job to the converter list
	 * @param command
	 * @param target 
	 * @param model  
	 * @param converter 
	 * @param font 
	 */
	public static void executeSW(String command, String target, Convertable_Interface font, ConverterManager converter, ConverterManager.PrinterModels model) { 
		// Only queues the task; it runs in arrival order once the worker loop started by execute
		// reaches it.
		SERVICE.executeJob(command, target, font, converter, model); 
	}
	public static void cancelSW() { 
		// Raises both flags so the running job is aborted and the queue emptied, then cancels the
		// worker so its loop ends at the next isCancelled check.
		SERVICE.clearList = true;
		SERVICE.skipProcess = true;
		SERVICE.cancel(true); 
	}
	
	
	/*********************************************************************************************************************************************/
	
	/** Data class for ProcessTask
	 * 
	 *
	 */
	public static class ProcessTask{
		public Process p;
		
		public ProcessTask(String command, String target, Convertable_Interface font, ConverterManager converter, ConverterManager.PrinterModels model) {
			super();
			this.command = command;
			this.target = target;
			this.font = font;
			this.converter = converter;
			this.model = model;
		}


		public String command = "";
		public String target = "";
		/**
		 * Set to the target path after a run finishes; stays null when the command fails to start
		 * or the job is skipped.
		 */
		public File file;
		public ConverterResult_Model result;
		public Convertable_Interface font;
		public ConverterManager converter;
		public ConverterManager.PrinterModels model;
		/**
		 * out collects everything read from standard output; err holds the error report built when
		 * that output contains the Exit-Code marker.
		 */
		public String out = "";
		public String err = "";
	}
	
	/** Service-Command converter
	 * 
	 * 
	 */
	private static class ConsoleOutputWorker extends SwingWorker<Void, Object> {

		/**
		 * Written by callers on other threads and read by the worker thread, hence synchronized;
		 * jobs are removed from index 0, so the first one in runs first.
		 */
		private List<ProcessTask> processList = Collections.synchronizedList(new ArrayList<ProcessTask>());
		/**
		 * Time the current job began reading output; process compares it with the clock to decide
		 * when to show a hidden console.
		 */
		private long watchTO;
		
		private ConsoleOutputWorker() {
			_construct();
		}
		
		/*****************************************************************************************************************************************/
		
		protected void _construct() {
			skipProcess = false;
			running = false;
			activeTextAttributes = ConverterConsoleDialog.AS_Output;
		}
		
		private void executeJob(String command, String target, Convertable_Interface font, ConverterManager converter, ConverterManager.PrinterModels model) {
			ProcessTask task = new ProcessTask(command, target, font, converter, model);
			// Clears any earlier skip request so it does not carry over to the work being queued.
			skipProcess = false;
			processList.add(task);
		}
		
		private BufferedReader in;
		
		private File doJob_ConverterProcess(ProcessTask pt) throws Exception { 
			// running drives the skip action's label: skip while true, Idle otherwise.
			running = true;
			pt.file = null;
			BufferedReader err = null;
			StringBuilder errText = new StringBuilder();
			Thread errReader = null;
			try {
				// Runtime.exec does not go through a shell, so the split command must start with
				// the program itself.
				pt.p = Runtime.getRuntime().exec(Utilities.splitCommandLine(pt.command));
				in = new BufferedReader(new InputStreamReader(pt.p.getInputStream()));
				err = new BufferedReader(new InputStreamReader(pt.p.getErrorStream()));
				errReader = readAll(err, errText);	// read while the output is read, a full error pipe blocks the converter
			} catch (IOException e) {
				pt.file = null;
				// A style chunk switches the attributes that process uses for the text chunks
				// after it, so each style is published before its text.
				publish(ConverterConsoleDialog.AS_Error);
				publish( e.getMessage()+": \n"+pt.command+"\n" );
				return null;
			}
			
			publish(ConverterConsoleDialog.AS_Command);
			publish( "\r\n"+ pt.command + "\r\n");
			publish(ConverterConsoleDialog.AS_Output);
			
			watchTO = System.currentTimeMillis();
		
			pt.out = "";
			pt.err = "";
			String line = "";
			
			File outputFile = new File( pt.target);
			try {
				// A one-character buffer publishes each character as soon as it arrives, so the
				// console shows live output; read returns -1 at end of stream, which ends the
				// loop.
				char[] cbuf = new char[1];
				while (in.read(cbuf)>0) {
					// A skip request takes effect only when the next character arrives: the
					// process is killed, its output closed and the flag reset, and null is
					// returned with pt.file still null.
					if(skipProcess) {
						running = false;
						pt.p.destroy();
						in.close();
						publish("");
						skipProcess = false;
						return null;
					}
					line = new String(cbuf);
    				publish( line);
    				pt.out += line;
				}
				errReader.join();	// the converter's details are whole only when it has closed its error stream
				

				// An Exit-Code marker in standard output counts as a failed run. An error header
				// naming the target is published, the collected error text follows between
				// ConverterDetails tags, everything goes into pt.err, and any existing output file
				// is deleted.
				if( pt.out.indexOf("Exit-Code:")!=-1 ) {

					pt.err = "\n!!! Die Ausgabedatei wurde gel\u00f6scht !!!\nFile='"+pt.target+"'\n<ConverterDetails>\n";
	    			publish(ConverterConsoleDialog.AS_Error);
		    		publish(pt.err);
			    	
					StringReader errLines = new StringReader(errText.toString());
					while (errLines.read(cbuf)>0) {
				    	line = new String(cbuf);
		    			publish(line);
			    		pt.err += line;
					}
			    	line="</ConverterDetails>\n";
		    		publish(line);
		    		pt.err += line;
		    		if(outputFile.exists()) {
		    			outputFile.delete();
		    		}
				}
			} catch (IOException e) {
				// A read failure is logged, and the job then still completes with pt.file set to
				// the target path.
				GebeData.gebeData.logThrowing( "ConverterProcess.execute", "cmd:"+ pt.command, e);
				System.err.println( e);
			}
			
			finally {
				if( null != in) {
					try {
						in.close();
					} catch (IOException e) {
						GebeData.gebeData.logThrowing( "ConverterProcess.execute", "cmd:"+ pt.command, e);
					}
				}
				in = null;
				if( null != err) {
					try {
						err.close();
					} catch (IOException e) {
						GebeData.gebeData.logThrowing( "ConverterProcess.execute", "cmd:"+ pt.command, e);
					}
				}
			}
			running = false;
			// pt.file is the target path whether or not the file exists, including after the
			// deletion above.
			pt.file = outputFile;
			publish("");
			return outputFile;
		}
		
		
		/**
		 * read reader to its end into text, in a thread of its own
		 * @return the started thread
		 */
		private static Thread readAll(final BufferedReader reader, final StringBuilder text) {
			// Reads in 1024-character blocks until end of stream, and an IOException just ends the
			// reading. The caller's join before it uses the text makes the appended characters
			// visible to the caller's thread.
			Thread t = new Thread(() -> {
				char[] cbuf = new char[1024];
				int n;
				try {
					while ((n = reader.read(cbuf)) > 0)
						text.append(cbuf, 0, n);
				} catch (IOException e) {
				}
			});
			t.start();
			return t;
		}
		
		/*****************************************************************************************************************************************/
		
		
		@Override
		protected Void doInBackground() throws Exception {
	
			ProcessTask pt;
			System.out.println("start service: ExternalTools.Converter");
			GebeData.gebeData.logMessage(Level.INFO, "start service: ExternalTools.Converter");
			
			// Polls until cancelled: drains every queued job, then sleeps about a millisecond
			// before it checks again.
			while (!isCancelled()) {
				try {
					// loop
					while (processList.size() > 0) {
						pt = processList.remove(0); // pop them.
						
						System.out.println("do Job target="+pt.target);
						
						doJob_ConverterProcess(pt);

						System.out.println("do Job done. "+(pt.file!=null?pt.file.getName():"skipped"));

						// The result is fetched even when the job was skipped or failed to start.
						// A result without an error prints its compression, and then the task is
						// published so process updates the font on the event thread.
						ConverterResult_Model res = pt.converter.getResult(pt);
						if(!res.isErr(pt.model)) {
							publish(ConverterConsoleDialog.AS_Result);
							publish(String.format("%nread convert result from file: %s, size=%d%n", pt.file!=null?pt.file.getName():"skipped",res.getCompression(pt.model) ));
						}
						
						
						publish(pt);		// publish the data second
						
						
						// A clear request is honored after the current job: the remaining queue is
						// dropped and the flag reset.
						if(clearList == true) {
							if(processList.size() > 0) processList.clear();
							clearList = false;
						}
					}

					// A clear request that the job loop did not consume, for example one made
					// while the queue was empty, clears the console text instead.
					if(clearList == true) {
						publish(new Object[]{null});	// a null chunk clears the console
						clearList = false;
					}
					try {
						Thread.sleep( 1);
					}
					catch(InterruptedException e) { }
					Thread.yield();
				}
				catch(Exception e) {
					e.printStackTrace();
					publish(ConverterConsoleDialog.AS_Error);
					publish( String.format("ConsoleOutputWorker.doInBackground! Exception:%s. See log\n",e));
					GebeData.gebeData.logThrowing( ConverterProcess.class.getName(), "ConsoleOutputWorker.doInBackground", e);
				}
			}

			return null;
		}

		
		/*****************************************************************************************************************************************/

		private SimpleAttributeSet activeTextAttributes ;
		/**
		 * Process the interim results.
		 * @param chunks
		 */
		@Override
		protected void process(List<Object> chunks) {
			// Runs on the event thread with chunks in publish order, and first refreshes the skip
			// label and the queue count.
			ACTION_SKIP.setState();
			console.getState_textField().setText(String.format("queue:%d", processList.size()));
			// Example: output starts at time t with the console hidden, and a batch processed at
			// t+1500 fires the hide/show action, which toggles the service's visibility and label.
			if(!console.isVisible() && (System.currentTimeMillis()-watchTO > 1000)) {
				ACTION_HIDE.actionPerformed(new ActionEvent(this, 0, ""));
			}
			
			for (Object chunk : chunks) {
				if (chunk == null) {
					console.getTextPane().setText("");
					continue;
				}
				if (chunk instanceof String ) {
					String line = (String) chunk;
					console.appendTextMessage(line, activeTextAttributes);
					continue;
				}
				if (chunk instanceof SimpleAttributeSet) {
					SimpleAttributeSet as = (SimpleAttributeSet) chunk;
					activeTextAttributes = as;
					continue;
				}
				if (chunk instanceof ProcessTask) {
					ProcessTask pt = (ProcessTask) chunk;
					// A task chunk records compression -1 unless a result exists without an error,
					// and a missing result is recorded as an error.
					int newSize =-1;
					if(pt.result != null) {
						if(!pt.result.isErr(pt.model)) {
							newSize = pt.result.getCompression(pt.model);
						}
					}
					pt.font.setConvertResult_setCompression(pt.model, newSize);
					if(pt.result != null)
						pt.font.setConvertResult_setErr(pt.model, pt.result.isErr(pt.model));
					else
						pt.font.setConvertResult_setErr(pt.model, true);
					
				}				
				
			}
			chunks.clear();
		}

		/**
		 * Executed on the <i>Event Dispatcher Thread</i> when the converter service
		 * is finished.
		 * 
		 * @see javax.swing.SwingWorker#done()
		 */
		@Override
		protected void done() {
			GebeData.gebeData.logMessage(Level.INFO, "stop service: ExternalTools.Converter");
		}	
		
		/*****************************************************************************************************************************************/
		
		private boolean visible = false;
		/**
		 * volatile because the worker thread writes it while the actions read it on the event
		 * thread.
		 */
		private volatile boolean running;

		/**
		 * is console visible or not
		 * @return is console visible
		 */
		public boolean isVisible() {
			return visible;
		}

		/**
		 * set visibility of console
		 * @param visible
		 */
		public void setVisible(boolean visible) {
			// Stores the flag that the hide action toggles and shows or hides the dialog to match.
			this.visible = visible;
			console.setVisible(this.visible);
		}
		/**
		 * skipProcess and clearList are set from other threads and polled by the worker, hence
		 * volatile.
		 */
		private volatile boolean skipProcess;
		private volatile boolean clearList = false;
	}
		
		/*****************************************************************************************************************************************/

	public static final Action getACTION_HIDE() { 
		// Each action is created on its first request and shared from then on.
		if(ACTION_HIDE==null) ACTION_HIDE = new Action_HideProcessView();
		return ACTION_HIDE;
	}
	private static class Action_HideProcessView extends javax.swing.AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public Action_HideProcessView() {
			super( "stopped", null);
			getInstance();
			if(SERVICE!=null) putValue(javax.swing.Action.NAME, SERVICE.isVisible()?"Hide":"Show");
			putValue(javax.swing.Action.SHORT_DESCRIPTION, "hide converter view");
		}
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if(SERVICE == null) { 
				putValue(javax.swing.Action.NAME, "stopped");
				return;
			}
			
			SERVICE.setVisible(!SERVICE.isVisible());
			// The label names the next step: Hide while visible, Show while hidden.
			putValue(javax.swing.Action.NAME, SERVICE.isVisible()?"Hide":"Show");
		}
	}
	private static Action_HideProcessView ACTION_HIDE;
	
	
	public static final Action getACTION_SKIP() { 
		if(ACTION_SKIP==null) ACTION_SKIP = new Action_SkipProcess();
		return ACTION_SKIP;
	}
	private static class Action_SkipProcess extends javax.swing.AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public Action_SkipProcess() {
			super( "stopped", null);
			getInstance();
			putValue(javax.swing.Action.NAME, (SERVICE.running)?"skip":"Idle");
			putValue(javax.swing.Action.SHORT_DESCRIPTION, "skip running process");
		}
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if(SERVICE == null) { 
				putValue(javax.swing.Action.NAME, "stopped");
				return;
			}
			
			// Only signals the worker, which kills the process when it reads the next output
			// character; the label reflects the running state at click time.
			SERVICE.skipProcess = true;
			
			putValue(javax.swing.Action.NAME, (SERVICE.running)?"skip":"Idle");
		}
		/**
		 * Called from process so the label follows the worker's running state.
		 */
		protected void setState() {
			putValue(javax.swing.Action.NAME, (SERVICE.running)?"skip":"Idle");
		}
	}

	private static Action_SkipProcess ACTION_SKIP;

	public static final Action getACTION_CLEAR() { 
		if(ACTION_CLEAR==null) ACTION_CLEAR = new Action_ClearProcess();
		return ACTION_CLEAR;
	}
	private static class Action_ClearProcess extends javax.swing.AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public Action_ClearProcess() {
			super( "Clear", null);
			getInstance();
			putValue(javax.swing.Action.SHORT_DESCRIPTION, "clear converter prozess queue");
		}
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The worker drops the queued jobs after its current one, or clears the console if
			// nothing is queued.
			SERVICE.clearList = true;			
		}
	}

	private static Action_ClearProcess ACTION_CLEAR;
}
