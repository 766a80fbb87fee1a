package com.daldalix.tools.shell;

import com.daldalix.database.client.RecordSetBuffer;
import com.daldalix.database.client._Record;
import com.daldalix.database.client._RecordSetBufferIterator;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.general._ParameterMetaData;
import com.daldalix.rmi.RmiTableRetrieverOperation;
import com.daldalix.rmi.interfaces._RmiConnection;
import com.daldalix.rmi.interfaces._RmiServerSystem;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import in.co.draroria.db.jdbc.Utilities;
import in.co.draroria.db.rmi.RmiDataBaseProperties;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This tool is use for execute query through command line.
 */
public class DaffodilDBShell {

	/** Name of the user as entered at the prompt */
	private String userName = " ";

	/** DataBase driver for the database with which this CommandLine tool has to work*/
	private String driverClassName;
	
	/** Remote server system used to obtain connections. */
	private _RmiServerSystem serverSystem;

	/** <code>_RmiConnection</code> Holds reference to connection */
	private _RmiConnection connection;

	/** inputLine is use for storing value typed through command prompt*/
	private String inputLine;

	/** password of the user as entered at the prompt*/
	private String password = "" ;

	/** hostName as passed from command prompt*/
	private String host = "localhost";

	/** name of database to which we are about to connect*/
	private String databaseName = "sample5";

	/** flag to check whether to connect by RMI database driver*/
	private boolean useRmi = true;

    /**
     * Default RMI registry port; after the prompt it is always within 0..65535.
     */
    private int port = 3456;

	/** connectionProperties hold the connection properties for creating a connection*/
	private Properties connectionProperties;

	/** used to read data from command prompt*/
	private BufferedReader reader;

	/** to populate the batchResults from the <code>executeBatch<code> method of connection*/
	private Object[] batchResults;

	public DaffodilDBShell() {
		System.out.println("Daffodil DB Shell version 1.2  Example Corp.");

	}

	private void printHelp(){
		System.out.println("\nDaffodilDB query executor\n");
		System.out.println("VERSION               To display current version of DaffodilDB");
		System.out.println("HELP                  To display help message");
		System.out.println("RUN < file path>       To run a command script");
		System.out.println(" ");
		System.out.println("\nCommands other than those specified here are taken as SQL queries and executed by database server");
		System.out.println("All SQL queries should end with a ';'");
	}

	private void printVersion(){
		RmiDataBaseProperties prop = new RmiDataBaseProperties();

		System.out.println("DaffodilDB version : " + prop.getMajorVersion() + "." + prop.getMinorVersion());
	}

	private String buildUrl() throws IOException {

		String url = new String();
		reader = new BufferedReader(new InputStreamReader(System.in));

		if (useRmi) {
		    url = "jdbc:" + "daffodilDB://" + host+":"+port;
		    driverClassName = "in.co.draroria.db.rmi.RmiDaffodilDBDriver";

		} else {
		    url = "jdbc:" +  "daffodilDB_embedded:" + databaseName;
            driverClassName = "in.co.draroria.db.jdbc.jdbcDaffodilDBDriver";
		}

        return url;
	}

    /**
     * Reads the user name, password, host, port and database name from the console.
     * @throws Exception
     */
    private void readCredentials() throws Exception{
    System.out.print("Username : ");
            inputLine = readAnswer();
            
            if (inputLine.equals("")) {
				System.out.println("Using default");
                userName = "";
                password = "";
            }else {
                userName = inputLine;
                System.out.print("Password : ");

                inputLine = readAnswer();
                password = inputLine;
            }

	
		  // Host and port are asked only before the first lookup. A later connect reuses the same
		  // server system and only asks for credentials and database name.
		  if(serverSystem == null){
			 
			  			  
			System.out.print("Host : ");
				
            inputLine = readAnswer();
            // An empty host keeps the current host and resets the port to 3456.
            if(! inputLine.equals("")) {
			  this.host = inputLine;
			  do {
			System.out.print("Port : ");
            inputLine = readAnswer();
                // A non-numeric port, like a value outside 0..65535, is asked again.
                try {
                    this.port = Integer.parseInt(inputLine);
                } catch (NumberFormatException ex) {
                    this.port = -1;
                }
			
				if(this.port  < 0 || this.port  > 65535)
				System.out.println("***Invalid port number***");
		
				} while( this.port < 0 || this.port > 65535);
			
			  }
			else{
				this.port = 3456;
			}
		  }	
            System.out.print("Database name : ");
            inputLine = readAnswer();
			
            // An empty name selects "sample", not the field's initial "sample5".
            if (inputLine.equals(""))
                this.databaseName = "sample";
            else
                this.databaseName = inputLine;	
    }
    /**
     * The next line of the console; the end of input ends the questions of connect or of a
     * statement's parameters.
     */
    private String readAnswer() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            throw new EOFException("end of input");
        }
        return line;
    }

    /**
     * Reads the credentials and opens a connection to the database server.
     * @throws Exception
     */
    	private void connect() throws Exception {
		
         
		try {
			readCredentials();
		} catch (EOFException ex) {
			System.out.println("Not connected with any Database");
			return;
		}
		connectionProperties = new Properties();
		connectionProperties.setProperty("user", userName);
		connectionProperties.setProperty("password", password);
		connectionProperties.setProperty("create","true");
        // If getConnection is still blocked after 4 seconds (create=true may be building the
        // database), a wait notice is printed. On a later connect the field still holds the
        // earlier connection, so the notice is not shown again.
        Thread t =new Thread(new Runnable(){
            public void run() {
                threadStarted =1;
                try {

                Thread.sleep(4000);
                if(connection == null)
                    System.out.println("\nCreating Database, might take few seconds" + "\n" + "Please wait ....");
                } catch (Exception ex) {
                }

            }

        });
        try{
            String url = "rmi://" + host + ":"+port+"/DaffodilDB";
            if(serverSystem == null){
                serverSystem = (_RmiServerSystem) Naming.lookup(url);
            }
			// The timer starts right before the blocking call, so the 4 seconds measure only the
			// connection attempt.
			t.start();
			connection = serverSystem.getConnection(this.databaseName,
								connectionProperties);

            Thread.yield();
        }
        catch(Exception e){
            Thread.yield();
			System.out.println("Not connected with any Database");
			System.err.println(e);
        }
    }

    int threadStarted = 0;
    /**
     * Reads one command from the console; SQL statements may span lines until a ';'.
     * @return the command typed by the user
     * @throws IOException
     */
	private String readCommand() throws IOException {

        String command = new String();
        StringBuffer command1 = new StringBuffer();
			String input = "";
			System.out.print("SQL>");
			input = reader.readLine();
			
			// Keyword commands are taken from one line. run and RUN are matched as an untrimmed
			// prefix, so a line with leading spaces or mixed case like Run is read as SQL. The end
			// of input ends the shell as exit does.
			if (input == null) {
				return "exit";
			}
			if ( (input.trim().compareToIgnoreCase("exit") == 0) || (input.trim().compareToIgnoreCase("help") == 0)
				    || (input.trim().compareToIgnoreCase("version") == 0) || (input.trim().compareToIgnoreCase("quit") == 0) || input.startsWith("run") || input.startsWith("RUN") ||(input.trim().equalsIgnoreCase("connect"))) {

                command =input;
			}
			
			else {

				// Anything else is SQL, and lines are read until one ends with ';'. Each line is
				// joined with a leading space, so the result always starts with a space.
				while (!input.endsWith(";")) {

					command1.append(" ");

					command1.append(input);
                    System.out.print(">");
		            input = reader.readLine();
					// a statement cut off by the end of input is dropped
					if (input == null) {
						return "exit";
					}
				}

				command1.append(" ");
				command1.append(input);
                int len =command1.length();
                // Every ';' outside double and single quotes becomes a space, so the server gets
                // the statement without its terminator. A quote advances i to the closing quote of
                // its kind, and the loop's i++ steps past it. An unclosed quote hides every ';'
                // after it.
                for(int i=0;i<len;i++){
                    char quote =command1.charAt(i);
                    if(quote == '\"' || quote == '\''){
                        // skip quoted text so that ';' inside quotes is kept
                        do{
                            i = i+1;
                        }
                        while((i<command1.length()) && command1.charAt(i) !=quote);
                    }

                    else  if(command1.charAt(i) ==';'){
                        command1 = command1.replace(i,i+1," ");
                    }
                }

                command = command1.toString();
			}

		return command;
    }

    public static void main(String[] args) {

        boolean exit = false;
        DaffodilDBShell shell = new DaffodilDBShell();
			// Runs on every JVM exit, including Ctrl+C.
			Runtime.getRuntime().addShutdownHook(new Thread(){
				public void run(){
						System.out.println("\nClosing CommandLine tool");
				}
		});
		try {
			// buildUrl must run first: it creates the console reader that connect and every later
			// prompt read from. It sees only the field defaults, since the prompts come later, so
			// the printed URL shows the default host, port and database name.
			String url = shell.buildUrl();
			
			System.out.println("URL = " + url);
		    shell.connect();
			if (shell.connection != null)
			System.out.println("\n connected " + "\n");
			
        do {
            String inputLine = shell.readCommand();
            if (inputLine.trim().compareToIgnoreCase("exit") == 0||inputLine.trim().compareToIgnoreCase("quit") == 0) {
                exit = true;
			}else if(inputLine.trim().compareToIgnoreCase("help") == 0) {
                shell.printHelp();
			}else if(inputLine.trim().compareToIgnoreCase("connect") == 0) {
                shell.connect();
			}else if(inputLine.trim().compareToIgnoreCase("version") == 0) {
                shell.printVersion();
			}else if (inputLine.startsWith("run") || inputLine.startsWith("RUN")) {
                    String s = "";
                    // Drops the three letters of run or RUN; the rest is the script path. Script
                    // errors print their message and the loop goes on.
                    s = inputLine.substring(3).trim();
                    try{
                    shell.runscript(s);

                }catch(Exception ex){
					System.out.println(ex.getMessage());
                }

			}else {
            // A failing query prints its text and message, and the loop continues. Other
            // exceptions end main.
            try {

                shell.executeQueries(inputLine);
			}catch (Exception e) {
				
				System.out.println("Error in Query > " + inputLine);
				System.out.println(e.getMessage());
            }
        }
		}while (!exit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String [] splitSqlStatements(StringBuffer stmts){
        int len =stmts.length();
        java.util.Vector result =new java.util.Vector();
        for(int i=0;i<len;i++){
            StringBuffer st =new StringBuffer();
            char ch =stmts.charAt(i);
            if(ch =='"'){
                do{
                    st.append(stmts.charAt(i));
                    i = i+1;
                }
                while(stmts.charAt(i) !='"' && (i<stmts.length()));
            }
            if(ch ==';'){
                result.add(st.toString());
            }
        }
        return null;
    }
    private Vector parseParameterList(String params,int count){
        int len=params.length();
        if(params.charAt(0)!='{' || params.charAt(len-1)!= '}'){
            throw new RuntimeException("Parameter List must starts with {  and ends with }");
        }
        // The first and last characters are dropped as the braces. The rest is split on the line
        // separator, one parameter row per line. An empty string throws
        // StringIndexOutOfBoundsException at charAt.
        String actualparams =params.substring(1,len-1);
       StringTokenizer st =new StringTokenizer(actualparams,System.getProperty("line.separator"),false);
       Vector result =new Vector();
       while(st.hasMoreTokens()){
           ArrayList tokens =getTokens(st.nextToken().trim(),",","\"");
           // Missing values are NULL; a row of too many values goes whole, for the server to refuse.
           Object [] paramValues =new Object[Math.max(count, tokens.size())];
           for(int i=0;i<tokens.size();i++){
               String token =(String)tokens.get(i);
               token=token.trim();
               // A value starting with a double quote must end with one, or a RuntimeException is
               // thrown. The quotes are stripped, and values stay Strings, not converted by type;
               // null without quotes is SQL NULL.
               if(token.charAt(0)=='\"'){
                   int l =token.length();
                   if(token.charAt(l-1)=='\"'){
                       token =token.substring(1,l-1);
                   }else{
                            throw new RuntimeException("if starts with \" then must be ends with \" symbol");
                   }
               }else if(token.equalsIgnoreCase("null")){
                   token =null;
               }
               paramValues[i] =token;
           }
           result.add(paramValues);
       }
       return result;
    }
    /**
     * Counts occurrences by recursion on the rest after each match, for example
     * countACharacter("\"a\"", "\"", 0) returns 2. Only one character is skipped per match, so
     * targetCharacter is meant to be one character.
     */
    public int countACharacter(String incomingString, String targetCharacter,int count ){

        int result = incomingString.indexOf(targetCharacter);
        if(result < incomingString.length() && result !=-1){
            String temp = incomingString.substring(result+1,incomingString.length());
        count++;
            count = countACharacter(temp,targetCharacter,count);
        }
        return count;
    }
public ArrayList getTokens(String input, String delimiter,String subdelimiter )  {
        ArrayList v = new ArrayList(10);

        StringTokenizer st = new StringTokenizer(input, delimiter);
        // The do-while calls nextElement before checking, so an empty or all-delimiter input
        // throws NoSuchElementException.
        do{
            v.add(st.nextElement());
        }
        while (st.hasMoreElements());
        String [] arr = (String[])v.toArray(new String[0]);
        v.clear();
        int i =0;
        // A token that ends inside quotes of a subdelimiter character (of a '{' value list,
        // double quotes only) is joined, with the delimiter between them, onto the next token
        // rather than ending there. The last token is added after the loop.
        while(i < arr.length-1 ){
            if(endsInQuotes(arr[i],arr[i].trim().startsWith("{")?"\"":subdelimiter)){
                arr[i+1] = arr[i].concat(delimiter).concat(arr[i+1]);
                i++;
            }
            else
                v.add(arr[i++]);

        }
        v.add(arr[i]);
        arr = (String[])v.toArray(new String[0]);
        return v;
    }

    /**
     * Whether text ends inside quotes: each character of quotes opens quoted text that only the
     * same character closes.
     */
    private boolean endsInQuotes(String text, String quotes){
        char quote =0;
        for(int i=0;i<text.length();i++){
            char ch =text.charAt(i);
            if(ch ==quote){
                quote =0;
            }else if(quote ==0 && quotes.indexOf(ch) !=-1){
                quote =ch;
            }
        }
        return quote !=0;
    }

    private Vector splitBySemicolon(StringBuffer stmts){
        // StringTokenizer drops empty tokens and ignores quotes, for example "a;;b;" gives [a, b].
        StringTokenizer st =new StringTokenizer(stmts.toString(),";",false);
        Vector results =new Vector();
        while(st.hasMoreTokens()){
           String s=st.nextToken();
           results.add(s);

        }
        return results;
    }
     private Vector splitByDelimiter(StringBuffer stmts,String delimiter){
        // Each character of delimiter separates tokens on its own, and empty tokens are dropped.
        StringTokenizer st =new StringTokenizer(stmts.toString(),delimiter,false);
        Vector results =new Vector();
        while(st.hasMoreTokens()){
            String s=st.nextToken();
            results.add(s);
        }
        return results;
    }

  private void runFile(String filePath) throws Exception {
	File inFile = new File(filePath);
              RandomAccessFile file = new RandomAccessFile(inFile, "r");
              StringBuffer sb = new StringBuffer();
              String tmp = new String();
			// Non-'#' lines are joined with spaces, so line breaks are lost, and the text runs as
			// one batch. Errors are printed, not thrown.
			while ( (tmp = file.readLine()) != null){
					if(!tmp.startsWith("#")){
						sb.append(tmp).append(" ");
					}
			}
			try{
	                    executeQueries(sb.toString());
	
                    }
                    catch (Exception ex) {
					        System.out.println(ex.getMessage());
                    }
  }
 public void runscript(String scriptPathName) throws Exception {
    Object obj = new Object();
    if (connection == null) {
        System.out.println("Not connected with any Database");
        return;
    }
	
	    File inFile = new File(scriptPathName);
              RandomAccessFile file = new RandomAccessFile(inFile, "r");
              try {
              StringBuffer sb = new StringBuffer();
              String tmp = new String();
							String separator=System.getProperty("line.separator");
	// Lines starting with '#' are dropped; indented ones are kept. Each kept line ends with the
	// line separator, which parseParameterList splits parameter rows on.
	while ( (tmp = file.readLine()) != null){
						if(!tmp.startsWith("#"))
								sb.append(tmp).append(" "+separator);
						}
	            // Splitting on ';' honours double and single quotes, so each piece is either a
	            // statement or the parameter list after a parameterized one.
	            ArrayList v=getTokens(sb.toString(),";","\"'");
            int len =v.size();
            Object result = null;
            for(int i=0;i<len;i++){

                String normalQuery =(String)v.get(i);
                if(normalQuery !=null &&normalQuery.trim().length()>0){
                    // Each piece is compiled on its own, and only the first QueryInfo of the
                    // returned array is used.
                    Object[] queryInfos =connection.executeBatch(normalQuery );
                    QueryInfo qInfo =(QueryInfo)queryInfos[0];
                    _ParameterMetaData params =qInfo.getMetaData();
                    if(params!=null){
                        // a parameterized query is followed by its parameter list
                        String paramlist = (String)v.get(++i);
                        paramlist=paramlist.trim();
                        Vector params1 =parseParameterList(paramlist,params.getParameterCount());
                        int noofParams =params1.size();
                        for(int k=0;k<noofParams;k++){
                            result =connection.execute(qInfo.getQuery(), (Object[])params1.get(k));
                            printResult(normalQuery,result,qInfo.getType());
                        }
                    }else{
                            result =connection.execute(qInfo.getQuery(),null);
                            printResult(normalQuery,result,qInfo.getType());
                    }
                }
            }
              } finally {
                  file.close();
              }
  }
  private void printSpaces(int i){
    for(int j=0;j<i;j++){
        System.out.print(" ");
    }
  }
  private void printRow(Object[] data,int [] size){
    int len =data.length;
    System.out.println("");
    for(int i=0;i<len;i++){
        System.out.print(data[i]);
        // Pads each value to its column size; longer values get no padding. A null value prints
        // as null.
        printSpaces(size[i]-String.valueOf(data[i]).length());
    }
  }
 private void printSeparator(char c,int count){
        System.out.println("");
    for(int i=0;i<count;i++){
        System.out.print(c);
    }
  }
  private void printResultSet(_RmiTableRetrieverOperation tro){
        try{
            int noofRecords =0;
            
            RmiTableRetrieverOperation rtro = new  RmiTableRetrieverOperation(tro);
            
            RecordSetBuffer recordSetBuffer = new RecordSetBuffer(true);
            recordSetBuffer.setRetriever(rtro);

            _ColumnCharacteristics columnCharacteristics = recordSetBuffer
                    .getColumnCharacteristics();
            String[] headers = columnCharacteristics.
                    getColumnNames();
            int len =headers.length;
            int [] size =new int[len];
            int totalSize =0;
            for(int i=0;i<len;i++){
                size[i]=columnCharacteristics.getSize(i);
                totalSize = totalSize +size[i];
            }
            printRow(headers,size);
            // Five more than the summed column sizes, for example sizes 10 and 20 give 35 dashes.
            printSeparator('-',totalSize+5);
            int noofCols = columnCharacteristics.getColumnCount();
           
            
            _RecordSetBufferIterator recordSetBufferIterator =
                    recordSetBuffer.getIterator();
            // top returns false for an empty result, which then reports 0 row(s).
            if(recordSetBufferIterator.top()){
                do{
                   _Record record = recordSetBufferIterator.getRecord();
                   showRecord(record,noofCols,size);
                   ++noofRecords;
                }while( recordSetBufferIterator.next());
            }

           System.out.println(" \n\n "+noofRecords+" " + "row(s) selected");
        }
        catch(Exception ex){
			ex.printStackTrace();
        }

    }
   public void showRecord(_Record record,int noofCols,int [] size) throws Exception {
        Object [] data =new Object[noofCols];
        for(int l=0;l<noofCols;l++){
            Object value = record.getColumnValue(l);
            data[l] = value;
        }
        printRow(data,size);
    }
private Object convertValue(String data, int dbType) throws Exception{
        int sqlType = Utilities.getCorrespondingSqlTypeOfDatabaseType(dbType);
        return Utilities.convertObject(data,sqlType);
    }



private Object[] promptParameters(Object [] result, _ParameterMetaData paramMetaData)throws Exception{
         int noofParams =paramMetaData.getParameterCount();
            result = new Object[noofParams] ;
            System.out.println("");
            for(int i =0;i<noofParams;i++){
                    System.out.print(" Enter the value of ["+paramMetaData.getParameterName(i)+"]\t: ");
                    // the end of input ends the statement unrun
                    String data =readAnswer();

                    // Each typed line is converted from the parameter's database type through its
                    // java.sql type, in parameter order.
                    result[i] =convertValue(data,paramMetaData.getParameterDataType(i));
            }
            return result;
}
  private void executeQueries(String scriptInfo) throws Exception {
          // A blank command returns without contacting the server.
          if(scriptInfo.trim().equals("")){
                    return;
            }
          if (connection == null) {
              System.out.println("Not connected with any Database");
              return;
          }
         boolean isParametrized = false;
        batchResults = new Object[10];
        Object result = new Object();
      
            batchResults = connection.executeBatch(scriptInfo);
            // Executing all batch result, one by one
           
                int batchSize = batchResults.length;
                // executeBatch returns one QueryInfo per statement. A parameterized one is
                // prompted for and run again for as long as the user answers Y; others run once
                // with null parameters.
                for (int i = 0; i < batchSize; i++) {
                    QueryInfo qInfo = (QueryInfo) batchResults[i];
                    _ParameterMetaData paramMetaData = qInfo.getMetaData();
                    Object [] paramResult  = null; 
	
                           do{
                        if (paramMetaData != null) {
                            isParametrized = true;
                            //prompt the user to enter the parameters
                            paramResult = promptParameters(paramResult,paramMetaData);
	
                        }
                            Object _result = connection.execute(qInfo.getQuery(), paramResult);
                            printResult(scriptInfo,_result,qInfo.getType());

                        if (isParametrized) {
						 System.out.print("\nMore " + scriptInfo.trim().split("\\s+")[0] + " to execute ? [Y/N] :");
                            isParametrized ="Y".equalsIgnoreCase(String.valueOf(reader.readLine()).trim());
                            }
                                        }
                while (isParametrized);
            }
        
    }
	private void printResult(String sqlQuery,Object _result, int type){
	    	    // Type codes: 0 result set, 1 insert, 2 update, 3 delete. Codes 1 to 3 expect the
	    	    // result's text to be an integer count.
	    	    switch(type){
                                case 0:
                                      printResultSet((_RmiTableRetrieverOperation)_result);
                                      System.out.println("");
                                      break;
                                    case 1 :
                                            System.out.println(" \n\n " + Integer.parseInt(_result.toString()) + " row inserted" + "\n");
                                        break;
                                    case 2 :
                                            System.out.println(" \n\n Total " +Integer.parseInt(_result.toString()) +" row(s) updated"+"\n");
                                        break;
                                    case 3:
                                            System.out.println(" \n\nTotal " + Integer.parseInt(_result.toString()) + " row(s) deleted"+"\n");
                                            break;
                                    default :
                                            {    try{
                                                    // Prints the first word. Without a space, indexOf gives
                                                    // -1, substring throws, and the whole query is printed.
                                                    sqlQuery =sqlQuery.trim();
                                                    sqlQuery =sqlQuery.substring(0,sqlQuery.indexOf(" "));
                                            }catch(Exception ex){
                                            }
                                             System.out.println("\n\n " + sqlQuery + " complete"+"\n");
                                             }

                                 }

	}
 /**
  * Same steps as executeQueries.
  */
 private void executeQueriesLegacy(String scriptInfo) throws Exception {
          if(scriptInfo.trim().equals("")){
                    return;
            }
         boolean isParametrized = false;
        batchResults = new Object[10];
        Object result = new Object();
       
            batchResults = connection.executeBatch(scriptInfo);
            // Executing all batch result, one by one
            
                int batchSize = batchResults.length;
                for (int i = 0; i < batchSize; i++) {
                    QueryInfo qInfo = (QueryInfo) batchResults[i];
                    _ParameterMetaData paramMetaData = qInfo.getMetaData();
                    Object [] paramResult  = null; 
	
                           do{
                        if (paramMetaData != null) {
                            isParametrized = true;
                            //prompt the user to enter the parameters
                            paramResult = promptParameters(paramResult,paramMetaData);
	
                        }
                            Object _result = connection.execute(qInfo.getQuery(), paramResult);
                            printResult(scriptInfo,_result,qInfo.getType());

                        if (isParametrized) {
						 System.out.print("\nMore " + scriptInfo.substring(0,scriptInfo.indexOf(" ")) + "to execute ? [Y/N] :");
                            isParametrized ="Y".equalsIgnoreCase(String.valueOf(reader.readLine()).trim());
                            }
                                        }
                while (isParametrized);
            }
       
    }

}
