package scanclient;

import java.util.Properties;

import scanserver.standalone.ReleasedWrapper;

class ScanClientStandaloneApp$3 implements Runnable
{

    @Override
    public void run()
    {
        ReleasedWrapper.initialize(imagesDir, dbProps, this$0.new ReleaseListener());
    }

final String imagesDir;
final Properties dbProps;
final ScanClientStandaloneApp this$0;

    ScanClientStandaloneApp$3(ScanClientStandaloneApp scanclientstandaloneapp, String s, Properties properties)
    {
        this$0 = scanclientstandaloneapp;
        imagesDir = s;
        dbProps = properties;
    }
}
