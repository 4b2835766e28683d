package scanclient.gui;

import com.jidesoft.swing.PartialLineBorder;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.gui.event.RubberBandEvent;
import scanclient.gui.utils.SamplePageDownloader;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FolderClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.index.IndexStepConf;
import scanclient.model.index.SamplePage;
import scanclient.model.index.event.IdxCompletedListener;
import scanclient.model.index.event.IdxFieldListener;
import scanclient.script.JobScriptResult;
import scanclient.script.ScriptManager;
import scanclient.script.run.JobScriptingRuntime;
import scanclient.script.run.WorkflowScriptingRuntime;
import scanclient.util.ImageUtils;
import scanclient.util.StringUtils;

import daltetec.extract.ExtractionUtils;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.BasePanel;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.ErrorHandler;
import daltetec.gui.utils.JideLocalizeUtils;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowUtils;

public class IndexingPanel extends BasePanel{

    private static Logger logger;
    
    protected WNode curWNode = null;
    protected boolean readOnlyMode = false;

    private static int FORMTYPECOMBO_IMAGEWIDTH;
    
    private Set<WNode> nodesWithoutIndexClass = new HashSet<>();

    /** Creates new form IndexingPanel */
    public IndexingPanel() {
        initComponents();
        translate();
        lblNoFields.setVisible(false);
        pnlNotice.setVisible(false);
        lblFolderClassIcon.setVisible(false);

        ThemeManager.getInstance().addThemeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                applyTheme(ThemeManager.getInstance().getCurrentTheme());
            }
        });
        applyTheme(ThemeManager.getInstance().getCurrentTheme());

		((JTextField) this.cmbFTs.getEditor().getEditorComponent()).addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				int code = e.getKeyCode();
				if (code == KeyEvent.VK_ENTER) {
					setClassOrType((IndexTypeObject) IndexingPanel.this.cmbFTs.getSelectedItem());
				}
			}

		});
        ((JTextField) this.cmbFTs.getEditor().getEditorComponent()).addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                JViewport vp = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, IndexingPanel.this.cmbFTs);
                if (vp != null)
                    vp.setViewPosition(new Point(0, 0));
                if (IndexingPanel.this.curWNode != null)
                    IndexingPanel.this.pnlFields.fireIdxFieldFocusChanged(IndexingPanel.this.cmbFTs, IndexingPanel.this.curWNode, null);
            }
            
            @Override
            public void focusLost(FocusEvent e) {}
        });

        this.cmbFTs.setRenderer(new FormTypesComboBoxRenderer());

        JideLocalizeUtils.installSearchable(this.cmbFTs);
        
    }

    private void applyTheme(GuiTheme theme) {

        this.cmbFTs.setBorder(theme.getIndexPaneFieldBorder());

        this.pnlTop.setOpaque(false);
        this.pnlTop.setBorder(new PartialLineBorder(theme.getIndexPaneFieldBorderColor(), 1, 2));

        this.lblTitle.setForeground(theme.getDefaultDarkForeground());
        this.lblTitle.setFont(theme.getDefaultFont());
        this.cmbFTs.setFont(theme.getDefaultFont());

        this.pnlFields.applyTheme(theme);
        try {
            batchImage = scanclient.util.ImageUtils.toCompatibleImage(javax.imageio.ImageIO.read(scanclient.gui.batchexplorer.BatchTreeCellRenderer.class
                    .getResource(STRINGS[47])));
            batchPrivateImage = scanclient.util.ImageUtils.toCompatibleImage(javax.imageio.ImageIO.read(scanclient.gui.batchexplorer.BatchTreeCellRenderer.class
                    .getResource(STRINGS[19])));
            folderImage = scanclient.util.ImageUtils.toCompatibleImage(javax.imageio.ImageIO.read(scanclient.gui.batchexplorer.BatchTreeCellRenderer.class
                    .getResource(STRINGS[15])));
            docImage = scanclient.util.ImageUtils.toCompatibleImage(javax.imageio.ImageIO.read(scanclient.gui.batchexplorer.BatchTreeCellRenderer.class.getResource(STRINGS[5])));
            
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    public WNode getCurWNode() {
        return curWNode;
    }

    private static List getClassesOrTypes(WNode wn, Batch bat, Job job, StepImpl stImpl){
        List ret = null;

        if(wn instanceof Document){
            ret = new ArrayList();
            for(Object o : job.getDocumentClasses()){
                Collection dTs = ((DocumentClass) o).getNonDeletedFormTypes();
                
                ret.addAll(dTs);
            }
        }
        else if(wn instanceof Folder){
            ret = new ArrayList();
            ret.addAll(job.getFolderClasses());
        }
        else
            throw new RuntimeException(STRINGS[39]);

        try {
            String setScript = stImpl.getConfiguration() != null ? ((IndexStepConf) stImpl.getConfiguration()).getScript() : null;

            if (!StringUtils.nullOrEmpty(setScript)) {
                WorkflowScriptingRuntime runtime = ScriptManager.getWorkflowScriptImpl(stImpl.getConfiguration().getScript(), bat);

                if (runtime != null)
                    ret = runtime.customizeAvailableTypes(wn, ret);
            }
        }catch(Exception e){
            logger.error(STRINGS[36], e);
        }
        
        return ret;
    }

    private static DefaultComboBoxModel getComboBoxModel(List l){
        List ret = new ArrayList();

        for(Object o:l)
            ret.add(new IndexTypeObject(o));

        return new DefaultComboBoxModel(new Vector(ret));
    }

    private void setNoFieldsDisplay() {
        pnlClass.setVisible(false);
        pnlFields.setWNode(null, false, null);
        lblNoFields.setVisible(true);
    }

    void displayRegistrationWarning(String filesWithProblem, int invalidFields) {
        lblNoticeRegIssue.setToolTipText(getTransMsg(STRINGS[16], filesWithProblem, invalidFields));
        if (!pnlNotice.isVisible())
            pnlNotice.setVisible(true);
    }

    void removeRegistrationWarning() {
        if(pnlNotice.isVisible()){
            lblNoticeRegIssue.setToolTipText("");
            pnlNotice.setVisible(false);
        }
    }

    public void stopIndexing() {
        pnlFields.stopIndexing();
    }

    /**
     * Propagates the rubber band event to the fields panel.
     * @param e rubber band event
     */
    public void rubberBandOcrOccured(RubberBandEvent e){
        pnlFields.rubberBandOcrOccured(e);
    }
    
    public void setIndexFieldValueFromExtractionData(Field indexField, ExtractionData extrData, boolean rewriteExisting, boolean fireEvents){
        pnlFields.setFieldValueFromExtractionData(indexField, extrData, rewriteExisting, fireEvents);
    }
    
    public boolean endCurrentNodeIndexing(boolean setEmptyVal, boolean force){
        if (curWNode == null)
            return true;
        
        if(false == pnlFields.setWNode(null, setEmptyVal, null, force)){
            return false;
        }

        curWNode = null;
        pnlClass.setVisible(false);
        lblNoFields.setVisible(false);

        return true;
    }
    
    public boolean endCurrentNodeIndexing(boolean setEmptyVal) {
        return endCurrentNodeIndexing(setEmptyVal, true);
    }

	public boolean checkScriptToEndIndexing() {

		if (curWNode == null)
			return true;

		try {
			JobScriptingRuntime runtime = ScriptManager.getJobScriptImpl(curWNode.getJob());

			if (runtime != null) {
				JobScriptResult result = new JobScriptResult(runtime.endNodeIndexing(curWNode, false));
				if (result.isAbortOp()) {
					logger.debug(STRINGS[40]);
					return false;
				}

			}
		} catch (Exception ex) {
			logger.error(STRINGS[25], ex);
		}

		return true;
	}

    public void translate() {
        pnlFields.translate();
        pnlFields.revalidate();
        GuiConfig.translate(lblNoFields, STRINGS[50], Application.getInstance().getContext().getActionMap(this.getClass(), this));
        lblNoticeRegIssue.setText(getTransMsg(STRINGS[21]));
        if (curWNode == null) {
            lblTitle.setText(getTransMsg(STRINGS[26]));
            lblClass.setText("");
        } else {
            setTitleLabelText(curWNode);
            if (curWNode instanceof Folder) {
                lblClass.setText(getTransMsg(STRINGS[23]));
            } else if (curWNode instanceof Document) {
                lblClass.setText(getTransMsg(STRINGS[38]));
            }
        }
    }

    public String getTransMsg(String key, Object... params) {
        return GuiConfig.getTransMsg(key, STRINGS[52], params);
    }

    public String[] getTransArr(String key, int arrLen) {
        return GuiConfig.getTransArr(key, STRINGS[52], arrLen);
    }

    private void setTitleLabelText(WNode wnode) {
        String titleCandidate = wnode.getName();

        if (titleCandidate.matches(STRINGS[12]) && !titleCandidate.matches(STRINGS[22])) {
            titleCandidate = String.format(STRINGS[2], titleCandidate);
        }

        if (titleCandidate.replaceAll(STRINGS[7], "").equals("")) {
            lblTitle.setText(getTransMsg(STRINGS[41]));
        } else {
            lblTitle.setText(titleCandidate);
        }
    }
    
    public boolean setCurWNode(WNode wnode){
        if(wnode == null){
            curWNode = null;
            lblTitle.setOpaque(false);
            lblTitle.setText(getTransMsg(STRINGS[9]));
            setNoFieldsDisplay();
            return false;
        }
        
        removeRegistrationWarning();
        
        if(curWNode == wnode && pnlFields.getWNode() == wnode ){
            pnlFields.focusFirstInvalidField();
            return false;
        }

        IndexFieldsPanel.IWNodeSet insCallback = new IndexFieldsPanel.IWNodeSet() {
            private static final String LOG_MESSAGE = decodeString("", 7, new int[]{32, 18, 22, 127, 89, 90, 84});

            @Override
            public void willStartNodeIndexing(WNode wnode) {
                try {
                    if (wnode != null) {
                        JobScriptingRuntime runtime = ScriptManager.getJobScriptImpl(wnode.getJob());
                        if (runtime != null) {
                            runtime.startNodeIndexing(wnode);
                        }
                    }
                } catch (Exception e) {
                    logger.error(LOG_MESSAGE, e);
                }
            }
            
            @Override
            public void wnodeSet() {
                curWNode = wnode;
            }
        };

        try {
            if(!pnlFields.setWNode(wnode, false, insCallback))
                return false;
        } catch (Exception e) {
            ErrorHandler.handleError(this, GuiConfig.getTransMsg(STRINGS[14], STRINGS[51]) + STRINGS[8] + e.getLocalizedMessage(), e);
        }

        this.curWNode = wnode;
        
        GuiTheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (wnode instanceof Job) {
            lblTitle.setIcon(null);
        } else if (wnode instanceof Batch) {
            if (((Batch) wnode).isPrivat()) {
                lblTitle.setIcon(new ImageIcon(theme.colorizeImage(batchPrivateImage, 1)));
            } else {
                lblTitle.setIcon(new ImageIcon(theme.colorizeImage(batchImage, 1)));
            }
        } else if (wnode instanceof Folder) {
            lblTitle.setIcon(new ImageIcon(theme.colorizeImage(folderImage, 1f)));
        } else if (wnode instanceof Document) {
            lblTitle.setIcon(new ImageIcon(theme.colorizeImage(docImage, 1f)));
        }
        
        setTitleLabelText(wnode);
        
        lblNoFields.setVisible(false);
        
        Batch batch = wnode.getBatch();
        Job job = batch.getJob();

        StepImpl currentStep = WorkflowUtils.getCurrentStep(wnode.getBatch(), true);

        cmbFTs.setEnabled(!this.isReadOnlyMode() && this.isIndexClassChangeAllowed(this.curWNode));

        if (wnode instanceof Job) {
            setNoFieldsDisplay();
            return true;
        }
        
        if (wnode instanceof Batch){
            if(job.getBatchIndexClass().getFieldCount() == 0){
                setNoFieldsDisplay();
                return true;
            }
            
            pnlClass.setVisible(false);
            
            IndexClass icBat = wnode.getIndexClass();
            if(icBat == null || icBat != job.getBatchIndexClass())
                wnode.changeIndexClass(job.getBatchIndexClass());
        }
        
        if(wnode instanceof Folder){
            if(job.getFolderClasses().size() == 0){
                setNoFieldsDisplay();
                return true;
            }

            lblClass.setText(getTransMsg(STRINGS[32]));
            this.lblFolderClassIcon.setVisible(true);
            this.lblDocClassIcon.setVisible(false);

            Folder folder = (Folder)wnode;

            List types = getClassesOrTypes(folder, batch, job, currentStep);
            cmbFTs.setModel(getComboBoxModel(types));
            pnlClass.setVisible(types.size() > 1);

            IndexClass folderIndexClass = folder.getIndexClass();
            
            if(folderIndexClass == null || !types.contains(folderIndexClass)){
                if(types.size() == 1)
                    folder.changeIndexClass((IndexClass)types.iterator().next());
                else
                    cmbFTs.setSelectedIndex(-1);
            }
            else{
                cmbFTs.setSelectedItem(new IndexTypeObject(folderIndexClass));
            }
        }

        if(wnode instanceof Document){
            if(job.getDocumentClasses().size() == 0){
                setNoFieldsDisplay();
                return true;
            }
            
            lblClass.setText(getTransMsg(STRINGS[10]));
            this.lblFolderClassIcon.setVisible(false);
            this.lblDocClassIcon.setVisible(true);
            Document doc = (Document)wnode;
            logger.debug(String.format(STRINGS[42], wnode.getName()));
            boolean displayWarning = false;
            List<String> failedFiles = new ArrayList<>();
            List listUnregisteredFields = new ArrayList<>();
            for (Page pg : (List<Page>) (List) doc.getPages()) {
                if (pg.registrationFailed()) {
                    displayWarning = true;
                    failedFiles.add(pg.getName());
                    ExtractionUtils.getUnregisteredEmptyFieldsWithRecognitionZones(pg).ifPresent(fields -> listUnregisteredFields.addAll(fields));
                }
            }

            if (displayWarning) {
                displayRegistrationWarning(String.join(STRINGS[11], failedFiles), listUnregisteredFields.size());
            }
            logger.debug(String.format(STRINGS[37], failedFiles.size(), listUnregisteredFields.size()));

            List types = getClassesOrTypes(doc, batch, job, currentStep);
            cmbFTs.setModel(getComboBoxModel(types));
            pnlClass.setVisible(types.size() > 1);
            FormType ftDoc = doc.getFormType();

            if(ftDoc == null || !types.contains(ftDoc)){
                if(types.size() == 1)
                    doc.changeFormType((FormType)types.iterator().next());
                else
                    cmbFTs.setSelectedIndex(-1);
            }
            else{
                cmbFTs.setSelectedItem(new IndexTypeObject(ftDoc));
            }

            checkAndDownloadSamplePageTemplates(types);
        }

        applyComponentOrientation(GuiConfig.getCurrentLangOrientation());
        validate();
        repaint();
        
        return true;
    }

    private void setClassOrType(IndexTypeObject data){
        final WNode wnode = curWNode;

        if(wnode instanceof Batch || wnode instanceof Folder){
            IndexClass classOrType = data == null ? null :  (IndexClass) data.classOrType;

            if(wnode != null && wnode.getIndexClass() == classOrType)
                return;

            if(wnode != null && wnode.getIndexClass() != classOrType && !wnode.idxFieldsEmpty()){
                cmbFTs.hidePopup();
                if(JOptionPane.showConfirmDialog( AppConfig.getMainFrame(), getTransMsg(STRINGS[48]), getTransMsg(STRINGS[18]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION){
                    cmbFTs.setSelectedItem(new IndexTypeObject(wnode.getIndexClass()));
                    return;
                }
            }

            if(!endCurrentNodeIndexing(false)){
                cmbFTs.setSelectedItem(new IndexTypeObject(wnode.getIndexClass()));
                return;
            }

            wnode.changeIndexClass(classOrType);
        }

        if(wnode instanceof Document){
            FormType classOrType = data == null ? null :  (FormType) data.classOrType;
            Document doc = (Document)wnode;

            //Se tipo ou classe de índice selecionada é a mesma, sai sem fazer nada.
            if(doc != null && doc.getFormType() == classOrType)
                return;

                //Avisa o usuário que preenchimento atual será perdido antes de mudar o tipo.
            if(curWNode != null && doc.getFormType() != null){
                if(doc.getFormType() != classOrType && !curWNode.idxFieldsEmpty()){
                    cmbFTs.hidePopup();
                    if(JOptionPane.showConfirmDialog( AppConfig.getMainFrame(), getTransMsg(STRINGS[44]), getTransMsg(STRINGS[46]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION){
                        cmbFTs.setSelectedItem(new IndexTypeObject(doc.getFormType()));
                        return;
                    }
                }
            }

            //Salvando dados do tipo de Document atual, para poder persistir mudanças.
            if(doc != null && doc.getFormType() != null){
                if(!endCurrentNodeIndexing(false)){
                    cmbFTs.setSelectedItem(new IndexTypeObject(doc.getFormType()));
                    return;
                }
            }

            doc.changeFormType(classOrType);
        }

        setCurWNode(wnode);
    }

    private void checkAndDownloadSamplePageTemplates(Collection<FormType> listTypes) {
        for (FormType ft : listTypes) {
            for (SamplePage sp : (List<SamplePage>) (List) ft.getSamplePages()) {
                Future f = SamplePageDownloader.get().downloadSamplePageImage( AppConfig.getMainFrame(), sp.getSampleFileName());
                try {
                    f.get();
                } catch (Exception e) {
                    logger.error(STRINGS[55], e);
                }
            }
        }
    }

    public void addIdxFieldFocusListener(IdxFieldListener listener){
        pnlFields.addIdxFieldFocusListener(listener);
    }

    public void removeIdxFieldFocusListene(IdxFieldListener listener){
        pnlFields.removeIdxFieldFocusListene(listener);
    }

    public void addIdxCompletedListener(IdxCompletedListener listener) {
        pnlFields.addIdxCompletedListener(listener);
    }

    public void removeIdxCompletedListene(IdxCompletedListener listener) {
        pnlFields.removeIdxCompletedListene(listener);
    }

    /**
     * @return the readOnlyMode
     */
    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    /**
     * @param readOnlyMode the readOnlyMode to set
     */
    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
        this.pnlFields.setReadOnlyMode(readOnlyMode);
    }

    private boolean isIndexClassChangeAllowed(WNode node){
        if(node.isIndexClassChangeAllowed())
            return true;

        //nodes once found without defined indexing may keep changing their class
        if(nodesWithoutIndexClass.contains(node))
            return true;
        
        if(!node.indexingDefined()){
            this.nodesWithoutIndexClass.add(node);
            return true;
        }

        return false;
    }
    
    public void clear(){
        this.nodesWithoutIndexClass.clear();
    }

    static BufferedImage batchImage;
    static BufferedImage batchPrivateImage;
    static BufferedImage folderImage;
    static BufferedImage docImage;

    private static class IndexTypeObject {

        public Object classOrType;

        private static final String toStringFormat = decodeString("", 113, new int[]{105, 45, 114, 108, 110, 62, 57});

        public IndexTypeObject(Object classOrType) {
            this.classOrType = classOrType;
        }

        public boolean isFormType() {
            return this.classOrType instanceof FormType;
        }

        public boolean isFolderClass() {
            return this.classOrType instanceof FolderClass;
        }

        @Override
        public String toString() {
            if (isFormType()) {
                FormType ft = (FormType) classOrType;
                return (String.format(toStringFormat, ft.getDocClass().getName(), ft.getName()));
            } else if (isFolderClass()) {
                return ((FolderClass) classOrType).getName();
            }

            return super.toString();
        }

        @Override
        public int hashCode() {
            int hash = 41 * 5 + Objects.hashCode(this.classOrType);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return Objects.equals(this.classOrType, obj);

            }
            final IndexTypeObject other = (IndexTypeObject) obj;
            return Objects.equals(this.classOrType, other.classOrType);
        }

    }

    

    class FormTypesComboBoxRenderer extends JLabel implements ListCellRenderer {

        private boolean paintDashLine = true;

        private static final String[] RENDERER_STRINGS;

        static {
            int[] mask = {57, 91, 97, 47, 55, 22, 67};
            RENDERER_STRINGS = new String[6];
            int next = decodeStrings("", '\u0003', 123, mask, RENDERER_STRINGS, 0);
            decodeStrings("", '\u001c', 105, mask, RENDERER_STRINGS, next);
        }

        public FormTypesComboBoxRenderer() {
            super();
            setOpaque(true);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3), BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(230, 230, 230)), BorderFactory.createEmptyBorder(2, 2, 2, 2))));
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }

        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setIcon(null);
            setText("");
            if (value instanceof IndexTypeObject) {
                IndexTypeObject it = (IndexTypeObject) value;
                setText(it.toString());

                if (it.isFormType()) {
                    FormType ft = (FormType) it.classOrType;
                    SamplePage sp = null;
                    if (ft.getSamplePages().size() > 0) {
                        sp = ft.getSamplePages().get(0);
                    }

                    if (sp == null || index < 0) {
                        //nothing to do
                    } else {
                        int imgWidth = FORMTYPECOMBO_IMAGEWIDTH;
                        String fullPath = AppConfig.getBaseDir() + sp.getSampleFileName();
                        new Object();

                        BufferedImage img = null;

                        new File(AppConfig.getBaseDir() + RENDERER_STRINGS[1]).mkdirs();
                        String localImgPath = AppConfig.getBaseDir() + RENDERER_STRINGS[2] + imgWidth + "" + sp.getSampleFileName();
                        File localImg = new File(localImgPath);
                        if (!localImg.exists()) {
                            try {
                                File mainImg = new File(fullPath);
                                if (mainImg.exists()) {
                                    img = ImageUtils.createThumbnail2( javax.imageio.ImageIO.read(mainImg), imgWidth);
                                    javax.imageio.ImageIO.write(img, RENDERER_STRINGS[0], localImg);
                                }
                            } catch (IOException e) {
                                logger.warn(RENDERER_STRINGS[3] + e);
                            }
                        } else {
                            try {
                                img = javax.imageio.ImageIO.read(localImg);
                            } catch (IOException e) {
                                logger.error(RENDERER_STRINGS[5], e);
                            }
                        }
                        if (img != null) {
                            Graphics2D g2 = (Graphics2D) img.getGraphics();
                            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
                            g2.setColor(Color.lightGray);
                            g2.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);

                            setIcon(new ImageIcon(img));
                        }
                    }
                } else if (it.isFolderClass()) {
                    FolderClass folderCl = (FolderClass) it.classOrType;
                    if (index >= 0) {
                        setText(String.format(RENDERER_STRINGS[4], folderCl.getName(), folderCl.getDescription()));
                    }
                }
            }

            setFont(list.getFont());
            this.paintDashLine = index >= 0;

            setHorizontalAlignment(index >= 0 ? CENTER : LEADING);

            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            if (this.paintDashLine) {
                Graphics2D g2d = (Graphics2D) g;

                g2d.setColor(Color.lightGray);

                Stroke stroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
                        BasicStroke.JOIN_MITER,
                        10, new float[]{2, 2}, 0);

                g2d.setStroke(stroke);

                g2d.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1);
            }
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ITComboBox cmbFTs;
    private JLabel lblClass;
    private JLabel lblDocClassIcon;
    private JLabel lblFolderClassIcon;
    private JTextArea lblNoFields;
    private JLabel lblNoticeRegIssue;
    private JLabel lblTitle;
    private JPanel pnlClass;
    private IndexFieldsPanel pnlFields;
    private JPanel pnlNotice;
    private JPanel pnlTop;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        lblNoFields = new JTextArea();
        pnlClass = new JPanel();
        lblDocClassIcon = new JLabel();
        lblClass = new JLabel();
        cmbFTs = new ITComboBox(){
            private boolean layingOut = false;
            public void doLayout() {
                try {
                    layingOut = true;
                    super.doLayout();
                } finally {
                    layingOut = false;
                }
            }

            public Dimension getSize() {
                Dimension dim = super.getSize();
                if (!layingOut) {
                    dim.width = Math.max(dim.width, super.getPreferredSize().width);
                }
                return dim;
            }

            Dimension initPrefSize = null; 
            @Override
            public Dimension getPreferredSize() {
                if(initPrefSize == null)
                    initPrefSize = super.getPreferredSize();
                if(layingOut)
                    return super.getPreferredSize();
                return initPrefSize;
            }

        } ;
        lblFolderClassIcon = new JLabel();
        pnlNotice = new JPanel();
        lblNoticeRegIssue = new JLabel();
        pnlFields = new IndexFieldsPanel();
        pnlTop = new BasePanel();
        lblTitle = new JLabel();

        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(IndexingPanel.class);
        setBackground(resourceMap.getColor(STRINGS[49])); // NOI18N
        setName(STRINGS[52]); // NOI18N
        setOpaque(false);
        setScrollableTracksViewportHeight(false);

        lblNoFields.setEditable(false);
        lblNoFields.setColumns(20);
        lblNoFields.setLineWrap(true);
        lblNoFields.setRows(5);
        lblNoFields.setText(resourceMap.getString(STRINGS[13])); // NOI18N
        lblNoFields.setWrapStyleWord(true);
        lblNoFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        lblNoFields.setName(STRINGS[0]); // NOI18N
        lblNoFields.setOpaque(false);

        pnlClass.setName(STRINGS[1]); // NOI18N
        pnlClass.setOpaque(false);

        lblDocClassIcon.setIcon(resourceMap.getIcon(STRINGS[54])); // NOI18N
        lblDocClassIcon.setText(resourceMap.getString(STRINGS[27])); // NOI18N
        lblDocClassIcon.setName(STRINGS[45]); // NOI18N

        lblClass.setFont(lblClass.getFont());
        lblClass.setText(resourceMap.getString(STRINGS[31])); // NOI18N
        lblClass.setName(STRINGS[30]); // NOI18N

        cmbFTs.setMaximumRowCount(3);
        cmbFTs.setMinimumSize(new Dimension(30, 18));
        cmbFTs.setName(STRINGS[17]); // NOI18N
        cmbFTs.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                cmbFTsPopupMenuWillBecomeInvisible(evt);
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
            }
        });

        lblFolderClassIcon.setIcon(resourceMap.getIcon(STRINGS[24])); // NOI18N
        lblFolderClassIcon.setName(STRINGS[33]); // NOI18N

        GroupLayout pnlClassLayout = new GroupLayout(pnlClass);
        pnlClass.setLayout(pnlClassLayout);
        pnlClassLayout.setHorizontalGroup(
            pnlClassLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlClassLayout.createSequentialGroup()
                .addComponent(lblFolderClassIcon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblDocClassIcon)
                .addGap(2, 2, 2)
                .addGroup(pnlClassLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cmbFTs, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblClass, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlClassLayout.setVerticalGroup(
            pnlClassLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlClassLayout.createSequentialGroup()
                .addGroup(pnlClassLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlClassLayout.createSequentialGroup()
                        .addComponent(lblClass)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmbFTs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblFolderClassIcon)
                    .addComponent(lblDocClassIcon))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        pnlNotice.setBackground(resourceMap.getColor(STRINGS[34])); // NOI18N
        pnlNotice.setName(STRINGS[3]); // NOI18N

        lblNoticeRegIssue.setBackground(resourceMap.getColor(STRINGS[29])); // NOI18N
        lblNoticeRegIssue.setHorizontalAlignment(SwingConstants.CENTER);
        lblNoticeRegIssue.setIcon(resourceMap.getIcon(STRINGS[56])); // NOI18N
        lblNoticeRegIssue.setText(resourceMap.getString(STRINGS[28])); // NOI18N
        lblNoticeRegIssue.setName(STRINGS[6]); // NOI18N

        GroupLayout pnlNoticeLayout = new GroupLayout(pnlNotice);
        pnlNotice.setLayout(pnlNoticeLayout);
        pnlNoticeLayout.setHorizontalGroup(
            pnlNoticeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlNoticeLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblNoticeRegIssue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlNoticeLayout.setVerticalGroup(
            pnlNoticeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(lblNoticeRegIssue, GroupLayout.DEFAULT_SIZE, 31, Short.MAX_VALUE)
        );

        pnlFields.setName(STRINGS[35]); // NOI18N
        pnlFields.setOpaque(false);

        pnlTop.setBackground(resourceMap.getColor(STRINGS[43])); // NOI18N
        pnlTop.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        pnlTop.setName(STRINGS[20]); // NOI18N
        pnlTop.setLayout(new GridBagLayout());

        lblTitle.setFont(lblTitle.getFont().deriveFont(lblTitle.getFont().getSize()+1f));
        lblTitle.setText(resourceMap.getString(STRINGS[4])); // NOI18N
        lblTitle.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        lblTitle.setName(STRINGS[53]); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        pnlTop.add(lblTitle, gridBagConstraints);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pnlClass, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblNoFields, 0, 0, Short.MAX_VALUE)
                        .addGap(38, 38, 38))
                    .addComponent(pnlFields, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(pnlTop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlNotice, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlTop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlClass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblNoFields, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlNotice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlFields, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    private void cmbFTsPopupMenuWillBecomeInvisible(PopupMenuEvent evt) {//GEN-FIRST:event_cmbFTsPopupMenuWillBecomeInvisible
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setClassOrType( (IndexTypeObject) cmbFTs.getSelectedItem());
            }
        });
    }//GEN-LAST:event_cmbFTsPopupMenuWillBecomeInvisible

    private static final String[] STRINGS;

    static {
        int[] mask = {86, 85, 23, 39, 33, 103, 74};
        STRINGS = new String[57];
        int next = decodeStrings("", '\u000b', 80, mask, STRINGS, 0);
        decodeStrings("", '\'', 96, mask, STRINGS, next);
        logger = Logger.getLogger(IndexingPanel.class);
        FORMTYPECOMBO_IMAGEWIDTH = 120;
    }

    /** XORs every char of the text with the key and a rotating mask. */
    private static String decodeString(String text, int key, int[] mask) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % mask.length]));
        }
        return new String(chars).intern();
    }

    /**
     * Decodes a blob of strings, each one after the first preceded by a char holding its length,
     * into target starting at index; returns the next free index.
     */
    private static int decodeStrings(String blob, char firstLength, int key, int[] mask, String[] target, int index) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decodeString(blob.substring(pos, pos + length), key, mask);
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }
}
