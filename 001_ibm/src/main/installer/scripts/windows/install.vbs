' Installs the server from the product image on Windows. InstallWinAction runs it as
'   type answers | cscript //nologo install.vbs /silent:yes
' with TADDM_IMAGE_DIR and JAVA_HOME set and cdb_Unzip.jar beside it. Each answer line is a %NAME%
' reference to the environment, up to a line ";":
'   run-as user, "accept", then either "Y", the install folder and the sections install.sh asks
'   for (see scripts/install.sh), or the install folder and "yes" to keep its settings.
' The image's dist.zip (or its dist folder) goes into the install folder; dist\etc\
' collation.properties is written from its sample. Exit codes are those of install.sh.
Option Explicit
Dim sh, fso, answers(), n, line, i, dir, props, sample, url, driver, types
Set sh = CreateObject("WScript.Shell")
Set fso = CreateObject("Scripting.FileSystemObject")
n = 0
Do While Not WScript.StdIn.AtEndOfStream
  line = Trim(WScript.StdIn.ReadLine())
  If line = ";" Then Exit Do
  ReDim Preserve answers(n)
  answers(n) = sh.ExpandEnvironmentStrings(line)
  n = n + 1
Loop
If n < 4 Then Fail 2, "too few answers"
If answers(1) <> "accept" Then Fail 1, "the licence agreement is not accepted"
If answers(2) = "Y" Then dir = answers(3) Else dir = answers(2)
If answers(2) = "Y" And n < 36 Then Fail 2, "too few answers"
sample = sh.ExpandEnvironmentStrings("%TADDM_IMAGE_DIR%") & "\dist"
If fso.FileExists(sample & ".zip") Then
  i = sh.Run("""" & sh.ExpandEnvironmentStrings("%JAVA_HOME%") & "\bin\java"" -jar cdb_Unzip.jar """ & sample & ".zip"" """ & dir & """", 0, True)
  If i <> 0 Then Fail 3, "cannot unpack " & sample & ".zip"
ElseIf fso.FolderExists(sample) Then
  If Not fso.FolderExists(dir) Then fso.CreateFolder dir
  fso.CopyFolder sample, dir & "\dist", True
Else
  Fail 3, "the image holds no dist"
End If
If Not fso.FolderExists(dir & "\installLogs") Then fso.CreateFolder dir & "\installLogs"
props = dir & "\dist\etc\collation.properties"
If answers(2) = "Y" Then
  ' answers 3.. : folder, 1 web x2, 2 gui x2, 3 jndi rmi, 4 five ports, 5 type host port name user
  ' password archive-user archive-password, 7 host, 9 binaries, 10 boot, 11 server type
  If answers(20) = "2" Or answers(20) = "3" Then
    url = "jdbc:db2://" & answers(21) & ":" & answers(22) & "/" & answers(23)
    driver = "com.ibm.db2.jcc.DB2Driver"
  Else
    url = "jdbc:oracle:thin:@" & answers(21) & ":" & answers(22) & ":" & answers(23)
    driver = "oracle.jdbc.driver.OracleDriver"
  End If
  Select Case answers(31)
    Case "1": types = "SOLARIS"
    Case "2": types = "LINUX"
    Case "3": types = "AIX"
    Case "5": types = "WINDOWS"
    Case "6": types = "linuxS390"
    Case Else: types = "LINUX SOLARIS AIX WINDOWS linuxS390"
  End Select
  Dim f
  Set f = fso.CreateTextFile(props, True)
  f.Write fso.OpenTextFile(dir & "\dist\etc\collation.properties.sample").ReadAll()
  f.WriteLine "com.collation.unixuser=" & answers(0)
  f.WriteLine "com.collation.systemtype=COMMON " & types
  f.WriteLine "com.collation.db.driver=" & driver
  f.WriteLine "com.collation.db.url=" & url
  f.WriteLine "com.collation.db.user=" & answers(24)
  f.WriteLine "com.collation.db.password=" & answers(25)
  f.WriteLine "com.collation.db.archive.driver=" & driver
  f.WriteLine "com.collation.db.archive.url=" & url
  f.WriteLine "com.collation.db.archive.user=" & answers(26)
  f.WriteLine "com.collation.db.archive.password=" & answers(27)
  f.Close
ElseIf Not fso.FileExists(props) Then
  Fail 2, "there are no settings to keep in " & dir
End If
WScript.Echo "The server is installed in " & dir & "."
WScript.Quit 0

Sub Fail(code, text)
  WScript.StdErr.WriteLine "install.vbs: " & text
  WScript.Quit code
End Sub
