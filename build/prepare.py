#!/usr/bin/env python3
"""Prepares the app module's sources and resources before its compilers run.

1. Copies src/main/java minus the sources listed in build/left-out.txt into target/src-main.
2. Stages src/main/res for aapt 10 (res/navigation goes in as xml/, @navigation/ refs become @xml/).
3. Runs aapt on the manifest, the app's res and the AARs' res: R.java and the resource apk.
4. Gives R a `navigation` class, and each AAR package with resources an R whose classes extend the app's.
5. Writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys

root, target, libs, framework = sys.argv[1:5]
pkg = "norratix.groups_only"

# 1. sources
left_out = set()
for line in open(os.path.join(root, "build", "left-out.txt")):
    line = line.split("#")[0].strip()
    if line:
        left_out.add(line)
src, dst = os.path.join(root, "src", "main", "java"), os.path.join(target, "src-main")
shutil.rmtree(dst, ignore_errors=True)
for d, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), src)
        if rel in left_out or any(rel.startswith(p.rstrip("/") + "/") for p in left_out):
            continue
        os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
        shutil.copy2(os.path.join(d, f), os.path.join(dst, rel))

# 2. resources
res, staged = os.path.join(root, "src", "main", "res"), os.path.join(target, "res-staged")
shutil.rmtree(staged, ignore_errors=True)
nav_files = []
for d, _, files in os.walk(res):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), res)
        folder = rel.split(os.sep)[0]
        if folder == "navigation":
            rel = os.path.join("xml", os.path.basename(rel))
            nav_files.append(os.path.splitext(f)[0])
        out = os.path.join(staged, rel)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        if f.endswith(".xml"):
            text = open(os.path.join(d, f), encoding="utf-8").read().replace("@navigation/", "@xml/")
            open(out, "w", encoding="utf-8").write(text)
        else:
            shutil.copy2(os.path.join(d, f), out)

# 3. aapt
aars = sorted(os.path.join(libs, a) for a in os.listdir(libs))
lib_res = [a for a in aars if os.path.isdir(os.path.join(a, "res")) and os.listdir(os.path.join(a, "res"))]
gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"), "-S", staged]
for a in lib_res:
    cmd += ["-S", os.path.join(a, "res")]
cmd += ["-I", framework, "-J", gen, "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)
os.remove(os.path.join(gen, *pkg.split("."), "Manifest.java"))  # the committed copy stays

# 4. R classes
r_path = os.path.join(gen, *pkg.split("."), "R.java")
r = open(r_path).read().replace("public static final class", "public static class")
xml_ids = re.search(r"public static class xml \{(.*?)\n    \}", r, re.S)
nav = "".join(l + "\n" for l in (xml_ids.group(1).splitlines() if xml_ids else [])
              if any(f" {n}=" in l for n in nav_files))
r = r.rstrip().rstrip("}") + "    public static class navigation {\n" + nav + "    }\n}\n"
open(r_path, "w").write(r)
types = set(re.findall(r"public static class (\w+) \{", r))
for a in lib_res:
    txt = os.path.join(a, "R.txt")
    manifest = open(os.path.join(a, "AndroidManifest.xml"), encoding="utf-8").read()
    lib_pkg = re.search(r'package="([^"]+)"', manifest).group(1)
    if lib_pkg == pkg or not os.path.isfile(txt) or os.path.getsize(txt) == 0:
        continue
    used = sorted({l.split()[1] for l in open(txt) if l.strip()} & types)
    body = "".join(f"    public static final class {t} extends {pkg}.R.{t} {{}}\n" for t in used)
    out = os.path.join(gen, *lib_pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w").write(f"package {lib_pkg};\n\npublic final class R {{\n{body}}}\n")

# 5. Robolectric
cfg = os.path.join(target, "test-config", "com", "android", "tools")
os.makedirs(cfg, exist_ok=True)
open(os.path.join(cfg, "test_config.properties"), "w").write(
    f"android_merged_manifest={os.path.join(root, 'src', 'main', 'AndroidManifest.xml')}\n"
    f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n"
    f"android_custom_package={pkg}\n")
