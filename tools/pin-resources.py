#!/usr/bin/env python3
"""Pins each resource that res/ defines to its id in the tracked R.java, for aapt.

Usage: pin-resources.py R.java res/ out/
Writes out/values/ids.xml (every R.id name) and out/values/public.xml (a <public> entry for each
R.java resource that res/ or ids.xml defines), so that aapt gives each resource R.java's value.
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res, out = sys.argv[1:4]

ids = {}  # (type, name) -> id
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.match(r"\s*public static final int (\w+) = (0x[0-9a-f]+);", line)
    if m and kind:
        ids[(kind, m.group(1))] = m.group(2)

defined = {(kind, name): name for (kind, name) in ids if kind == "id"}  # -> name in res
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for file in os.listdir(os.path.join(res, folder)):
        if kind != "values":
            defined[(kind, file.split(".")[0])] = file.split(".")[0]
            continue
        for item in ET.parse(os.path.join(res, folder, file)).getroot():
            kind_of_item = item.get("type") if item.tag == "item" else item.tag
            if kind_of_item and item.get("name"):
                defined[(kind_of_item, item.get("name").replace(".", "_"))] = item.get("name")

os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (kind, name) in sorted(ids):
        if kind == "id":
            f.write('  <item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (kind, name), value in sorted(ids.items()):
        if (kind, name) in defined:
            f.write('  <public type="%s" name="%s" id="%s"/>\n' % (kind, defined[(kind, name)], value))
    f.write("</resources>\n")
