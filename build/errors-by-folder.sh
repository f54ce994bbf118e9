#!/usr/bin/env bash
# Compiles the whole tree (all but the copies left out for good) with no error limit and prints the errors
# counted by folder, most first. The full javac output is kept in target/whole-tree-errors.log.
cd "$(dirname "$0")/.."
mvn -B -Pwhole -DskipTests compile > target/whole-tree-errors.log 2>&1
grep -o 'src/main/java/[^:]*\.java:\[[0-9]*,[0-9]*\]' target/whole-tree-errors.log | sed 's|/[^/]*\.java:.*||' |
  sort | uniq -c | sort -rn
echo "total: $(grep -c 'src/main/java/[^:]*\.java:\[[0-9]*,[0-9]*\]' target/whole-tree-errors.log) errors in" \
  "$(grep -o 'src/main/java/[^:]*\.java' target/whole-tree-errors.log | sort -u | wc -l) files"
