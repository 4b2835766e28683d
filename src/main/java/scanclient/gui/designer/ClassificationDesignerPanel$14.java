package scanclient.gui.designer;

import daltetec.cognition.classification.ClassificationManager;

class ClassificationDesignerPanel$14 extends TrainClassificationProjectTask {
    final ClassificationDesignerPanel panel;
    private static final String messageKey;

    // Decodes the packed message key.
    static {
        char[] chars = "".toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int code;
            switch (k % 7) {
                case 0:
                    code = 74;
                    break;
                case 1:
                    code = 107;
                    break;
                case 2:
                    code = 85;
                    break;
                case 3:
                    code = 86;
                    break;
                case 4:
                    code = 5;
                    break;
                case 5:
                    code = 65;
                    break;
                default:
                    code = 13;
            }
            chars[k] = (char) (chars[k] ^ (52 ^ code));
        }
        messageKey = new String(chars).intern();
    }

    ClassificationDesignerPanel$14(final ClassificationDesignerPanel panel, final Object nextInStream) {
        super(nextInStream);
        this.panel = panel;
    }

    @Override
    protected ClassificationManager doInBackground() throws Exception {
        if ((panel.lastTrainedCMgr == null) || (panel.proj.isRequireTraining())) {
            this.setMessage(panel.getTransMsg(messageKey, new Object[0]));
            panel.lastTrainedCMgr = ClassificationDesignerPanel.trainProject(panel, panel.proj, panel.sampleImageFileProvider, panel.featureZoneEvaluator, fractionComplete -> setProgress(fractionComplete));
        }
        return panel.lastTrainedCMgr;
    }

    @Override
    protected void succeeded(final ClassificationManager cMgr) {
        panel.displayImageClassesConfictsMessage(panel.getImageClassedConficts(), true);
        panel.testDialog.init(cMgr);
    }
}
