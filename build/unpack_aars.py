#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied into target/aar-files: each into target/aar/<name>/, its classes
into target/classes (the jar that the app compiles against), its res (mended for aapt 10) and R.txt kept."""
import glob, os, re, shutil, sys, zipfile

target = sys.argv[1]
src, out, classes = (os.path.join(target, d) for d in ("aar-files", "aar", "classes"))
shutil.rmtree(out, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
for name in sorted(os.listdir(src)):
    if not name.endswith(".aar"):
        continue
    dest = os.path.join(out, name[:-4])
    with zipfile.ZipFile(os.path.join(src, name)) as aar:
        aar.extractall(dest)
    # aapt 10 reads neither <id name=.../> nor format= on android: attributes in a declare-styleable
    values = os.path.join(dest, "res", "values", "values.xml")
    if os.path.isfile(values):
        text = open(values, encoding="utf-8").read()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr format="[^"]+" (name="android:)', r'<attr \1', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r'\1', text)
        # ActionBarSherlock declares seven attributes that appcompat and material declare too, in a format
        # aapt 10 takes as a clash: ABS's copy refers to theirs (the same names, enums and flags)
        if name.startswith("actionbarsherlock-"):
            for attr in ("background", "navigationMode", "displayOptions", "itemBackground", "actionBarSize",
                         "windowMinWidthMajor", "windowMinWidthMinor"):
                text = re.sub(r'<attr name="%s"( format="[^"]*")?\s*(/>|>.*?</attr>)' % attr,
                              '<attr name="%s" />' % attr, text, flags=re.S)
                text = re.sub(r'\n    <attr name="%s" />' % attr, '', text)  # a top-level one goes
        open(values, "w", encoding="utf-8").write(text)
    # nor an @id/x in a layout before the @+id/x that defines it
    for folder in glob.glob(os.path.join(dest, "res", "layout*")):
        for layout in glob.glob(os.path.join(folder, "*.xml")):
            text = open(layout, encoding="utf-8").read()
            open(layout, "w", encoding="utf-8").write(text.replace('"@id/', '"@+id/'))
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as j:
                for entry in j.namelist():
                    if not entry.startswith("META-INF/") or entry.startswith("META-INF/services/") \
                            or entry.endswith(".kotlin_module"):
                        j.extract(entry, classes)
