' Installs the server files of a fix pack on Windows (the form of scripts/installFP.sh).
' UpgradeUnixAndWinAction runs it with TADDM_IMAGE_DIR, INSTALL_DIR and JAVAPATH set and
' cdb_Unzip.jar beside it: the image's dist.zip, or its dist folder, goes over the installed dist.
Option Explicit
Dim sh, fso, image, dir
Set sh = CreateObject("WScript.Shell")
Set fso = CreateObject("Scripting.FileSystemObject")
image = sh.ExpandEnvironmentStrings("%TADDM_IMAGE_DIR%") & "\dist"
dir = sh.ExpandEnvironmentStrings("%INSTALL_DIR%")
If Not fso.FolderExists(dir & "\dist") Then
  WScript.StdErr.WriteLine "installFP.vbs: no server in " & dir
  WScript.Quit 1
End If
WScript.Echo "Installing the files of " & image & " into " & dir
If fso.FileExists(image & ".zip") Then
  WScript.Quit sh.Run("""" & sh.ExpandEnvironmentStrings("%JAVAPATH%") & "\bin\java"" -jar cdb_Unzip.jar """ & image & ".zip"" """ & dir & """", 0, True)
ElseIf fso.FolderExists(image) Then
  fso.CopyFolder image, dir & "\dist", True
  WScript.Quit 0
End If
WScript.StdErr.WriteLine "installFP.vbs: the image holds no dist"
WScript.Quit 1
