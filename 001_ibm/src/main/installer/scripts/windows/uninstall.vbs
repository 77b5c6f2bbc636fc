' Removes the server on Windows. UninstallWinAction runs it as
'   answer.bat | cscript //nologo uninstall.vbs /silent:yes
' with TADDM_INSTALL_DIR set; the answer (REMOVE_ALL_FILES) is "yes" or "true" to remove the whole
' install folder, else the server's settings and logs (dist\etc, dist\log) are kept.
Option Explicit
Dim sh, fso, dir, all, sub_
Set sh = CreateObject("WScript.Shell")
Set fso = CreateObject("Scripting.FileSystemObject")
dir = sh.ExpandEnvironmentStrings("%TADDM_INSTALL_DIR%")
all = ""
If Not WScript.StdIn.AtEndOfStream Then all = LCase(Trim(WScript.StdIn.ReadLine()))
If Not fso.FolderExists(dir & "\dist") Then
  WScript.StdErr.WriteLine "uninstall.vbs: no server in " & dir
  WScript.Quit 1
End If
If all = "yes" Or all = "true" Then
  fso.DeleteFolder dir, True
Else
  For Each sub_ In fso.GetFolder(dir & "\dist").SubFolders
    If LCase(sub_.Name) <> "etc" And LCase(sub_.Name) <> "log" Then sub_.Delete True
  Next
End If
WScript.Echo "The server is removed from " & dir & "."
WScript.Quit 0
