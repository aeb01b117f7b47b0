/*
 * Viewer panel that shows a font overview inside a scroll pane, below a fixed toolbar caption. A
 * single FontOverview is created at construction with no data. It becomes the scroll pane's view
 * only once setFontDataContainer supplies a container, which also registers this panel in the
 * container's over field. Later calls such as setCurrentFont and updateChar forward to that
 * FontOverview, then revalidate and repaint both it and the scroll viewport so changes show up.
 */
package gebe.fonteditor;

import gebe.engine.EngineModel;
import gebe.engine.EngineViewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

public class OverviewPanel extends EngineViewer<FontDataContainer> {

  private static final long serialVersionUID = 222680186670990788L;

  private FontOverview fo = null;

  private FontDataContainer fdata = null;

  private JScrollPane fontView = null;

  private JToolBar fontOverviewjToolBar = null;

  private JLabel jLabel = null;

  /**
   * initialize must run first because it creates fontView, which setViewportView dereferences. fo
   * must exist before that call so the scroll bar link is made.
   */
  public OverviewPanel() {
    super();

    initialize();
    fo = new FontOverview(null);
    setViewportView(null);
  }

  /**
   * This method initializes this
   */
  private void initialize() {
    this.setBackground(FontEditorPanel.FO_BACKGROUND);
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    // The toolbar on row 0 stretches only horizontally; the scroll pane on row 1 takes all extra
    // width and height.
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.weightx = 1.0D;
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.weightx = 1.0D;
    gridBagConstraints.weighty = 1.0D;
    gridBagConstraints.gridx = 0;
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(460, 300));
    this.setDoubleBuffered(false);
    this.setMinimumSize(new Dimension(120, 80));
    this.setPreferredSize(new Dimension(120, 80));
    this.add(getFontOverviewjToolBar(), gridBagConstraints1);
    this.add(getFontView(), gridBagConstraints);
  }

  /*
   * (non-Javadoc)
   * @see
   * gebe.engine.EngineViewer#modelChanged(gebe.engine.EngineModel)
   */
  @Override
  public void modelChanged(EngineModel model) {
    // After the base class handles the change, both the overview and this panel are revalidated
    // and repainted so new model data is drawn.
    super.modelChanged(model);
    fo.revalidate();
    fo.repaint();
    this.revalidate();
    this.repaint();
  }

  /*
   * (non-Javadoc)
   * @see
   * gebe.engine.EngineViewer#setModel(gebe.engine.EngineModel)
   */
  @Override
  public void setModel(EngineModel model) {
    super.setModel(model);
  }

  /*
   * (non-Javadoc)
   * @see gebe.engine.EngineViewer#dispose()
   */
  @Override
  public void dispose() {
    super.dispose();
  }

  /**
   * This method initializes fontView
   * 
   * @return javax.swing.JScrollPane
   */
  public JScrollPane getFontView() {
    if (fontView == null) {
      fontView = new JScrollPane();
      // The vertical bar is always shown, so the bar handed to fo in setViewportView stays present
      // even when the content fits.
      fontView.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    }
    return fontView;
  }

  /**
   * This method initializes fontOverviewjToolBar
   * 
   * @return javax.swing.JToolBar
   */
  private JToolBar getFontOverviewjToolBar() {
    if (fontOverviewjToolBar == null) {
      fontOverviewjToolBar = new JToolBar();
      fontOverviewjToolBar.setFloatable(false);
      fontOverviewjToolBar.add(getJLabel());
    }
    return fontOverviewjToolBar;
  }

  /**
   * This method initializes jLabel
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getJLabel() {
    if (jLabel == null) {
      jLabel = new JLabel();
      jLabel.setText("Font Overview");
    }
    return jLabel;
  }

  /**
   * Setzt die FontDataContainer
   * 
   * @param fdata
   */
  public void setFontDataContainer(FontDataContainer fdata) {
    // fdata must not be null, because the next line writes its over field. The container then
    // points back at this panel, fo gets the same container, and fo replaces the empty view.
    this.fdata = fdata;
    this.fdata.over = this;
    fo.setFontDataContainer(fdata);
    this.setViewportView(fo);
    this.repaint();
    this.revalidate();
    fo.revalidate();
    this.fontView.getViewport().revalidate();
  }

  /**
   * Setzt die View des JScrollPanes
   * 
   * @param c
   */
  public void setViewportView(Component c) {
    // Whatever component becomes the view, fo is tied to this scroll pane's vertical bar; the null
    // check covers calls made before fo is assigned.
    fontView.setViewportView(c);
    if (fo != null) {
      fo.setLinkedVScrollBar(fontView.getVerticalScrollBar());
      fo.revalidate();
    }
    this.repaint();
    this.revalidate();
    this.fontView.getViewport().revalidate();
  }

  /**
   * Setzt die angezeigte Font
   * 
   * @param f
   */
  public void setCurrentFont(int f) {
    // Writes the index straight into fo with no range check; the revalidate calls let any size
    // change in fo reach the scroll pane.
    fo.currentFont = f;
    this.repaint();
    this.revalidate();
    fo.revalidate();
    fontView.getViewport().revalidate();
  }

  public void setCurrentFont(GebeFont currentFont) {
    // Needs setFontDataContainer or setFdata first, since fdata starts null. A font not in
    // fontList yields index -1, which is passed on as is.
    setCurrentFont(fdata.fontList.indexOf(currentFont));
  }

  /**
   * Updatet ein Zeichen im Overview
   * 
   * @param c
   */
  public void updateChar(int c) {
    fo.updateChar(c);
    this.repaint();
    this.revalidate();
    fo.revalidate();
    fontView.getViewport().revalidate();
  }

  /**
   * Gibt den fdata Container für die FontOverview zurück
   * 
   * @return the fdata
   */
  protected final FontDataContainer getFdata() {
    return fdata;
  }

  /**
   * Setzt den FontDataContainer für die FontOverview
   * 
   * @param fdata the fdata to set
   */
  protected final void setFdata(FontDataContainer fdata) {
    // Unlike setFontDataContainer, this only stores the reference: neither fo nor the container's
    // over field is updated.
    this.fdata = fdata;
  }

}
