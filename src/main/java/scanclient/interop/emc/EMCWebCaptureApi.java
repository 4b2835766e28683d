package scanclient.interop.emc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class EMCWebCaptureApi {
	static Logger logger;
	
	LoadScannerResult loadResult;
	ListScannersResult listResult;
	StatusResult statusResult;
	ScanResult scanResult; 
	Result result;
	Parser parser;
	String slicense;
	private final String spoolDir;
	
	public EMCWebCaptureApi(String spoolDir)
	{
		parser = new Parser(strings[10]);
		slicense=strings[8];
		this.spoolDir = spoolDir;
	}
	public void listScanners() throws Exception
	{
		 result = this.CreateSession();
		 ListScannersResult lResult = this.ListScanners(result.SessionID);
		 System.err.println(strings[6]);
		 for(String sc: lResult.undetectedDevices) 
			 System.err.println(sc);
		
		 
		 System.err.println(strings[18]);
		 for(String sc: lResult.connectedDevices) 
			 System.err.println(sc);
	}
	public void initSession() throws IOException
	{
		result = this.CreateSession();
		loadResult = this.LoadScanner(result.SessionID);
		this.waitStatus(loadResult.TokenID);
		
	}
	
	public void showScannerUI() throws IOException
	{
		this.waitStatus(this.ShowScannerUI(this.result.SessionID).TokenID);
	}
	
	
	public void endSession() throws IOException
	{
		this.EndSession(this.result.SessionID);
	}
	
	public void doScan(int requestedPages, ImageScanCallback scanCallBack) 
	{
		int imagesDelivered = 0;
		if(requestedPages < 0) requestedPages = 0;
		
		 scanResult = this.CreateScanJob(result.SessionID,requestedPages);
		do 
		{
			try{Thread.sleep(10);}catch(Exception thd) {}
			scanResult = this.GetScanJobStatus(result.SessionID,scanResult.TokenID);
		
			for(;imagesDelivered < scanResult.NumberOfScannedImages; )
			{
				newImage(scanCallBack,++imagesDelivered);
			}
			
		}while(scanResult.StatusCode==0);
			    
	    
	}
	
	private void newImage(ImageScanCallback scanCallBack, int imgeNum)
	{
		this.logger.debug(String.format(strings[11], imgeNum));
				
		File filename = new File(new File(spoolDir),scanCallBack.getNextPageFileName());
		
		ImageIDResult id = this.GetImageID(scanResult.ScanJobID,imgeNum-1);
		id.ImageFile=filename;
		logger.debug(String.format(strings[2], imgeNum));
		 SaveImage(result.SessionID,id.ImageID,filename);
		 logger.debug(String.format(strings[5], imgeNum));
		try {
			
			scanCallBack.newImage(id);
		}catch(Exception ex)
		{
			throw ex;
		}
	}
	
	// polls the status of the given token until its status code is no longer 0
	private void waitStatus(String tokenId) throws IOException
	{
		do {
			statusResult = GetStatus(result.SessionID, tokenId);
		} while (statusResult.StatusCode == 0);
	}
	
	// refreshes the given result in place until its status code is no longer 0;
	// a failed status request or a response without a status code ends the wait with an IOException
	private void waitForStatus(StatusResult status) throws IOException
	{
		while (status.StatusCode == 0) {
			status.StatusCode = -1;
			if (GetStatus(this.result.SessionID, status).StatusCode == -1) throw new IOException(status.TokenID);
		}
	}
	
	public interface ImageScanCallback
	{
		public void newImage(ImageIDResult id);
		public String getNextPageFileName();
	}
	
	static class Parser
	{
		
		public String pattern;
		Parser(String pattern)
		{
			this.pattern = pattern;
		}
		/*
		 * for simple string scanning 
		 */
		String[] Split(String value,String regExp)
		{
			return value.split(regExp);
		}
		
		// returns the part found offset places after the first part matching lookUp, or the last part
		String Lookup(String value,String lookUp, int offset)
		{
			String[] parts = this.Split(value,pattern);
			int i;
			try{
			for(i=0; i < parts.length ;i++)
			{
				if(parts[i].matches(lookUp))
				{
					i+=offset;
					break;
				}
			}
			}catch(RuntimeException ex) { throw ex;}
			if(i >= parts.length) i = parts.length-1;
				return parts[i];
		}
		
		void ParseResult(Result sr, String resultStr)
		{
			sr.SessionID=Lookup(resultStr,parserKeys[9],3);	 
			sr.Status=Integer.parseInt(Lookup(resultStr,parserKeys[18],2));
			sr.StatusMsg=Lookup(resultStr,parserKeys[25],3);
			sr.Version=Lookup(resultStr,parserKeys[17],3);	
		}
		
		void ParseStatusResult(StatusResult sr, String resultStr)
		{
			ParseResult(sr,resultStr);
			sr.StatusCode=Integer.parseInt(Lookup(resultStr,parserKeys[22],2));
			sr.TokenID=Lookup(resultStr,parserKeys[14],3);
			
		}
		void ParseLoadScannerResult(LoadScannerResult lsr, String resultStr)
		{
			ParseStatusResult(lsr,resultStr);
			lsr.DeviceConnectionName=Lookup(resultStr,parserKeys[2],3);
			lsr.ScannerModel=Lookup(resultStr,parserKeys[1],3);
			
		}
		void ParseScanResult(ScanResult sr, String resultStr)
		{
			ParseStatusResult(sr,resultStr);
			sr.NumberOfScannedImages=Integer.parseInt(Lookup(resultStr,parserKeys[19],2));
			sr.ScanJobID=Lookup(resultStr,parserKeys[4],3);
			
		}
		void ParseImageIDResult(ImageIDResult id, String resultStr)
		{
			ParseResult(id,resultStr);
			id.ImageNumber=Integer.parseInt(Lookup(resultStr,parserKeys[20],2));
			id.ImageSize=Long.parseLong(Lookup(resultStr,parserKeys[11],2));
			id.ImageID=Lookup(resultStr,parserKeys[12],3);
			id.MetaData = new MetaData();
		
			id.MetaData.HardwareJobSeparator=Boolean.parseBoolean(Lookup(resultStr,parserKeys[3],2));
			id.MetaData.PageSide=Integer.parseInt(Lookup(resultStr,parserKeys[23],2));
			id.ImageInfo = new ImageInfo();
			id.ImageInfo.Width=Integer.parseInt(Lookup(resultStr,parserKeys[21],2));
			id.ImageInfo.Height=Integer.parseInt(Lookup(resultStr,parserKeys[6],2));
			id.ImageInfo.XResolution=Lookup(resultStr,parserKeys[0],2);
			id.ImageInfo.YResolution=Lookup(resultStr,parserKeys[13],2);
			id.ImageInfo.Compression=Integer.parseInt(Lookup(resultStr,parserKeys[5],2));
			id.ImageInfo.ColorFormat = new ColorFormat();
			id.ImageInfo.ColorFormat.BitsPerSample=Integer.parseInt(Lookup(resultStr,parserKeys[16],2));
			id.ImageInfo.ColorFormat.Photometric=Integer.parseInt(Lookup(resultStr,parserKeys[15],2));
			id.ImageInfo.ColorFormat.SamplesPerPixel=Integer.parseInt(Lookup(resultStr,parserKeys[7],2));
			id.ImageInfo.FileType=0;
			
	
			
		}
		void ParseImageStringResult(ImageStringResult isr, String resultStr)
		{
			ParseResult(isr,resultStr);
			isr.ImageID=Lookup(resultStr,parserKeys[24],3);
			isr.DataEncoding=Integer.parseInt(Lookup(resultStr,parserKeys[10],2));
			isr.Data=Lookup(resultStr,parserKeys[8],3);

		}
		
		void ParseListScannersResult(ListScannersResult lsr,String resultStr)
		{
			ParseStatusResult(lsr, resultStr);
			
		}
		
		static private final String parserKeys[];
		
		// decodes the packed string table
		static {
			String[] decoded = new String[26];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u000b';
			int offset = -1;
			outer: while (true) {
				int seed = 49;
				offset++;
				String chunk = packed.substring(offset, offset + chunkLength);
				int segment = -1;
				while (true) {
					int currentSegment = segment;
					char[] chars = chunk.toCharArray();
					int charCount = chars.length;
					int index = 0;
					while (true) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentSegment) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									parserKeys = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0007';
									offset = -1;
									break;
							}
							seed = 48;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							segment = 0;
							break;
						}
						int key;
						switch (index % 7) {
							case 0:
								key = 7;
								break;
							case 1:
								key = 104;
								break;
							case 2:
								key = 116;
								break;
							case 3:
								key = 49;
								break;
							case 4:
								key = 32;
								break;
							case 5:
								key = 69;
								break;
							default:
								key = 124;
								break;
						}
						chars[index] = (char) (chars[index] ^ (seed ^ key));
						index++;
					}
				}
			}
		}
	}
	
	public static class Result
	{
		public String SessionID;
		public int Status;
		public String StatusMsg;
		public String Version;
		
		public final void parse(String JSON) throws org.json.simple.parser.ParseException,Exception
		{
	 	JSONParser parser = new JSONParser();
	 	
	 	Object obj = parser.parse(JSON);
	
	 	JSONObject jsonObject = (JSONObject)obj;
	 	
	 	try {
	 	 SessionID = (String)jsonObject.get(resultKeys[3]);
	 	 if (SessionID == null) throw new Exception(resultKeys[6]);
	 	  }catch(org.json.simple.parser.ParseException ex) { throw ex;}
	 	  
	 	try {
		   Version = (String)jsonObject.get(resultKeys[2]);
		if(Version==null) throw new Exception(resultKeys[4]);
	 	}catch(org.json.simple.parser.ParseException ex) { throw ex;}
	 	
	 	StatusMsg = (String)jsonObject.get(resultKeys[0]);
	 	Number statusBxd =  (Number)jsonObject.get(resultKeys[5]);
	 	try{	  
	 	if(statusBxd == null) throw new Exception(resultKeys[1]);
	 	}catch(org.json.simple.parser.ParseException ex) { throw ex;}
	 	Status = statusBxd.intValue();
	 	fromParser(jsonObject);
	 
		}
		public void fromParser(JSONObject jsonObject) throws Exception {}
		
		static private final String resultKeys[];
		
		// decodes the packed string table
		static {
			String[] decoded = new String[7];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\t';
			int offset = -1;
			outer: while (true) {
				int seed = 49;
				offset++;
				String chunk = packed.substring(offset, offset + chunkLength);
				int segment = -1;
				while (true) {
					int currentSegment = segment;
					char[] chars = chunk.toCharArray();
					int charCount = chars.length;
					int index = 0;
					while (true) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentSegment) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									resultKeys = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0006';
									offset = -1;
									break;
							}
							seed = 43;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							segment = 0;
							break;
						}
						int key;
						switch (index % 7) {
							case 0:
								key = 16;
								break;
							case 1:
								key = 119;
								break;
							case 2:
								key = 37;
								break;
							case 3:
								key = 55;
								break;
							case 4:
								key = 90;
								break;
							case 5:
								key = 112;
								break;
							default:
								key = 13;
								break;
						}
						chars[index] = (char) (chars[index] ^ (seed ^ key));
						index++;
					}
				}
			}
		}
	 
	}
	 static class StatusResult extends Result
	{
	 
		 public String TokenID;
		 public int StatusCode; 
		 static private final String statusResultKeys[];
		 
		// decodes the packed string table
		static {
			String[] decoded = new String[4];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u001d';
			int offset = -1;
			outer: while (true) {
				int seed = 61;
				offset++;
				String chunk = packed.substring(offset, offset + chunkLength);
				int segment = -1;
				while (true) {
					int currentSegment = segment;
					char[] chars = chunk.toCharArray();
					int charCount = chars.length;
					int index = 0;
					while (true) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentSegment) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									statusResultKeys = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\n';
									offset = -1;
									break;
							}
							seed = 20;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							segment = 0;
							break;
						}
						int key;
						switch (index % 7) {
							case 0:
								key = 43;
								break;
							case 1:
								key = 94;
								break;
							case 2:
								key = 48;
								break;
							case 3:
								key = 9;
								break;
							case 4:
								key = 104;
								break;
							case 5:
								key = 66;
								break;
							default:
								key = 65;
								break;
						}
						chars[index] = (char) (chars[index] ^ (seed ^ key));
						index++;
					}
				}
			}
		}
		 
		@Override
		public void fromParser(JSONObject jsonObject) throws Exception { 
		 
		 try{
			 super.fromParser(jsonObject);
		 TokenID = (String)jsonObject.get(statusResultKeys[3]);
		  
		  if(TokenID ==null) throw new Exception(statusResultKeys[0]);
		 }catch(Exception ex) { throw ex;}
		 
		 Number scode =  (Number)jsonObject.get(statusResultKeys[2]);
		 try{  
		 if(scode!=null) {
		  	 System.err.println(statusResultKeys[1]+scode);
		  	 StatusCode = scode.intValue(); 
		 }
		 }catch(Exception ex) { throw ex;}
		 
		}
		 
	}
	 static class LoadScannerResult extends StatusResult
	{
		 public String ScannerModel;
		 public String DeviceConnectionName;
		
	 
	}
	static class ScanResult extends StatusResult
	{
		  public String ScanJobID;
		  public int NumberOfScannedImages;
	}
	public static class ScanJobID extends Result
	{
		 public String ImageID;
		  public int ImageNumber;
		  public MetaData MetaData;
		  public ImageInfo ImageInfo;
		  public long ImageSize;
	}
	public static class ImageIDResult extends Result
	{
		  public int ImageNumber;
		  public long ImageSize;
		  public String ImageID;
		  public MetaData MetaData;
		  public ImageInfo ImageInfo;
		  public File ImageFile;
		@Override
		public void fromParser(JSONObject jsonObject) throws Exception {
		super.fromParser(jsonObject);
		}
		 
	}
	class ImageStringResult extends Result
	{

		  public String ImageID;
		 
		  public int DataEncoding;
		  public String Data;
	}
	public static class ImageInfo
	{		
		  public int Width;
		  public int Height;
		  public String XResolution;
		  public String YResolution;
		  public int Compression;
		  public ColorFormat ColorFormat;
		  public int FileType;
	}
	public static class MetaData
	{
		  public boolean HardwareJobSeparator; //Has special jobseperator been detected
		  public int PageSide;              //Indicator for page side (front/back)
		  public String[] EndorserStrings;   //lists of special job based endorser strings
		  public String[] Barcodes;          //list of decoded barcode strings
		  public String Patchcode;           //decoded patchcode
	}
	public static class ColorFormat
	{
		  public int BitsPerSample;
		  public int Photometric;    //PhotometricInterpretation how to interpret sampledata
		  public int SamplesPerPixel;  //Number of colorchannel 
	}	
	
	
	static public class ListScannersResult extends StatusResult
	{
		 public List<String> connectedDevices;
		   public List<String> undetectedDevices;
		 @Override
			public void fromParser(JSONObject jsonObject) throws Exception { 
			 
			super.fromParser(jsonObject);
			connectedDevices=(List<String>)jsonObject.get(listResultKeys[1]);
			undetectedDevices=(List<String>) jsonObject.get(listResultKeys[0]);
			}
		 
		 static private final String listResultKeys[];
		 
		// decodes the packed string table
		static {
			String[] decoded = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u0011';
			int offset = -1;
			outer: while (true) {
				offset++;
				char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
				int charCount = chars.length;
				int seed = 86;
				int index = 0;
				while (true) {
					if (charCount <= index) {
						String value = new String(chars).intern();
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						listResultKeys = decoded;
						break outer;
					}
					int key;
					switch (index % 7) {
						case 0:
							key = 88;
							break;
						case 1:
							key = 65;
							break;
						case 2:
							key = 92;
							break;
						case 3:
							key = 5;
							break;
						case 4:
							key = 50;
							break;
						case 5:
							key = 51;
							break;
						default:
							key = 110;
							break;
					}
					chars[index] = (char) (chars[index] ^ (seed ^ key));
					index++;
				}
			}
		}
	} 
	
	private static final String[] strings;
	
	// decodes the packed string table
	static {
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\f';
		int offset = -1;
		outer: while (true) {
			int seed = 45;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int segment = -1;
			while (true) {
				int currentSegment = segment;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				while (true) {
					if (charCount <= index) {
						String value = new String(chars).intern();
						switch (currentSegment) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									break;
								}
								strings = decoded;
								logger = Logger.getLogger(EMCWebCaptureApi.class);
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									continue outer;
								}
								packed = "";
								packedLength = "".length();
								chunkLength = '\u001a';
								offset = -1;
								break;
						}
						seed = 4;
						offset++;
						chunk = packed.substring(offset, offset + chunkLength);
						segment = 0;
						break;
					}
					int key;
					switch (index % 7) {
						case 0:
							key = 27;
							break;
						case 1:
							key = 118;
							break;
						case 2:
							key = 89;
							break;
						case 3:
							key = 47;
							break;
						case 4:
							key = 45;
							break;
						case 5:
							key = 101;
							break;
						default:
							key = 99;
							break;
					}
					chars[index] = (char) (chars[index] ^ (seed ^ key));
					index++;
				}
			}
		}
	}

	private StatusResult ShowScannerUI(String sessionId)
	{
		StatusResult result;
		String xmlStr="";
		
		try
		{
	
		URL showUI = new URL(String.format(strings[19],sessionId));
		
		BufferedReader in = new BufferedReader(new InputStreamReader(showUI.openStream()));
		   xmlStr=in.readLine();
		in.close();
		
		}catch(Exception ex) { ex.printStackTrace(); }
		result = new StatusResult();
		parser.ParseStatusResult(result, xmlStr);
		return result;
	}
	
	private void EndSession(String sessionId) throws IOException
	{		
		/* returns nothing just dies
		 */
		String xmlStr="";
		
		try
		{
	
		URL endSession = new URL(String.format(strings[4],sessionId));
		
		BufferedReader in = new BufferedReader(new InputStreamReader(endSession.openStream()));
		   xmlStr=in.readLine();
		in.close();
		
		}catch(Exception ex) { ex.printStackTrace(); }
	}
	
	private Result CreateSession() throws IOException
	{
		Result result;
		String xmlStr="";
		
		try
		{
	
		URL lgInUrl = new URL(strings[1]);
		
		BufferedReader in = new BufferedReader(new InputStreamReader(lgInUrl.openStream()));
		   xmlStr=in.readLine();
		in.close();
		
		}catch(Exception ex) { ex.printStackTrace(); }
		result = new Result();
	
		try
		{
			
		result.parse(xmlStr);
		}catch(org.json.simple.parser.ParseException ex) { ex.printStackTrace();}
		catch(Exception ex) { ex.printStackTrace(); }
		return result;
	}
	
	private LoadScannerResult LoadScanner(String sessionId) 
	{
		String xml ="";
		LoadScannerResult lResult;
		try {
			URL openScanner = new URL(String.format(strings[3],sessionId));
			BufferedReader ds = new BufferedReader(new InputStreamReader(openScanner.openStream()));
			xml=ds.readLine();
			
			ds.close();
		}catch(Exception ex){
			ex.printStackTrace();
			
		}
		
		 
		lResult = new LoadScannerResult();
  		
		parser.ParseLoadScannerResult(lResult, xml);
		return lResult;
	}
	  
	public StatusResult GetStatus(String sessionId, String tokenId)
	{
		StatusResult sResult;
		String xml = "";
		try
		{
			URL getStatus =  new URL(String.format(strings[15],sessionId,tokenId));
			BufferedReader ds = new BufferedReader(new InputStreamReader(getStatus.openStream()));
			xml = ds.readLine();
	
			ds.close();
		}catch(Exception ex) { ex.printStackTrace();}
		sResult = new StatusResult();
		parser.ParseStatusResult(sResult, xml);
		return sResult;
	}
	public StatusResult GetStatus(String sessionId, StatusResult tokenId)
	{
		
		String xml = "";
		try
		{
			URL getStatus =  new URL(String.format(strings[15],sessionId,tokenId.TokenID));
			BufferedReader ds = new BufferedReader(new InputStreamReader(getStatus.openStream()));
			xml = ds.readLine();
	
			ds.close();
			tokenId.parse(xml);
		
		}catch(Exception ex) { ex.printStackTrace();}
	
		return tokenId;
	}
	public ScanResult GetScanJobStatus(String sessionId, String scanJobId)
	{
		String xml = "";
		ScanResult sResult;
		try {
			URL createScanUrl = new URL(String.format(strings[12],sessionId, scanJobId));
			BufferedReader ds = new BufferedReader(new InputStreamReader(createScanUrl.openStream()));
			xml = ds.readLine();

			ds.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		 
		sResult = new ScanResult();
		
		parser.ParseScanResult(sResult, xml);
		return sResult;
		 
	}
	public ScanResult CreateScanJob(String sessionId, int numberOfpages)
	{
		String xml = "";
		ScanResult sResult;
		try {
			URL createScanUrl = new URL(String.format(strings[13],sessionId, numberOfpages));
			BufferedReader ds = new BufferedReader(new InputStreamReader(createScanUrl.openStream()));
			xml = ds.readLine();
	
			ds.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sResult = new ScanResult();
		
		
		parser.ParseScanResult(sResult, xml);
	 						
		return sResult;
	}
	public ListScannersResult ListScanners(String sessionId)
	{
		ListScannersResult lsr;
		String xml = "";
		
		try
		{
			URL listScanners = new URL(String.format(strings[7],sessionId, Long.valueOf(new Date().getTime())));
			URLConnection conn = listScanners.openConnection();
			conn.setRequestProperty(strings[0], strings[17]);
			conn.connect();
			InputStream in = conn.getInputStream();
			BufferedReader ds = new BufferedReader(new InputStreamReader(in));
			xml = ds.readLine();
			
			ds.close();
			
		}catch(Exception ex){ex.printStackTrace();}
		
		lsr = new ListScannersResult();
		 
		try
		{
		lsr.parse(xml);
		waitForStatus(lsr);
		}catch(Exception ex) { ex.printStackTrace();}
		return lsr;
		
	}
	
	
	public ImageIDResult GetImageID(String sessionId, int scanImageNumber)
	{
		ImageIDResult idResult;
		String xml = "";
		
		try
		{
		URL getImageId=new URL(String.format(strings[9],sessionId,scanImageNumber));
		
		BufferedReader ds = new BufferedReader(new InputStreamReader(getImageId.openStream()));
		xml = ds.readLine();
		
		ds.close();
		
		}catch(Exception ex) { ex.printStackTrace(); }
		
		idResult = new ImageIDResult();
		
		System.out.println(xml);
		parser.ParseImageIDResult(idResult, xml);
		
		return idResult;
	}
	public ImageStringResult GetImageDataString(String sessionId, String imageId, int maxLength, int StartByteIndx)
	{
		ImageStringResult idResult;
		String xml = "";
		try
		{
		URL getImageData=new URL(String.format(strings[16],sessionId,imageId,maxLength, StartByteIndx));
		
		BufferedReader ds = new BufferedReader(new InputStreamReader(getImageData.openStream()));
				 xml = ds.readLine();
		ds.close();
		
		}catch(Exception ex) { ex.printStackTrace(); }
		
		idResult = new ImageStringResult();
		
		parser.ParseImageStringResult(idResult, xml);
		return idResult;
	}


   static final int STREAM_BUFFER_SIZE =  1024 * 1024; 

	  void copyStream(InputStream srcStream, OutputStream destinationStream) throws IOException {
	     int bytesRead = -1;
	     byte[] buffer = new byte[STREAM_BUFFER_SIZE];
	     while( (bytesRead = srcStream.read(buffer)) != -1) {
	    	        destinationStream.write(buffer, 0, bytesRead);
	      }
	  }

	
	public void SaveImage(String sessionid, String imageId, File f)
	{
		
		try
		{
			URL getimage =  new URL(String.format(strings[14],sessionid,imageId));
		
			InputStream in = getimage.openStream();
			FileOutputStream of = new FileOutputStream(f);
			 copyStream(in,of); 
			 of.close();
			 in.close();
		}catch(IOException ex) { throw new UncheckedIOException(ex); }
	}
	
	
	// converts a hex string to its bytes
	private byte[] Decode(String in)
	{
		return DatatypeConverter.parseHexBinary(in);
		
	}
}
